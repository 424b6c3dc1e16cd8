/*
 * Same four levels as MTGLOG, 1, 2, 3 and 5, with the same tag, but passes false as the third
 * trace argument, the only difference between them.
 */
package tb.mtgengine.mtg.util;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

public class MtgLocalLog {

    public static void error(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(1,mWrapTag+content,false);
    }

    public static void warning(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(2,mWrapTag+content,false);
    }

    public static void info(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(3,mWrapTag+content,false);
    }

    public static void debug(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(5,mWrapTag+content,false);
    }

}
