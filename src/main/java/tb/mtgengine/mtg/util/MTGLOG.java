/*
 * Logs through MtgEngineBridge.trace, prefixing each message with a fixed tag and passing true as
 * the third argument; error, warning, info and debug use levels 1, 2, 3 and 5.
 */
package tb.mtgengine.mtg.util;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

public class MTGLOG {

    public static void error(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(1,mWrapTag+content,true);
    }

    public static void warning(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(2,mWrapTag+content,true);
    }

    public static void info(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(3,mWrapTag+content,true);
    }

    public static void debug(String content){
        final String mWrapTag = "[mtg][jv]";
        MtgEngineBridge.trace(5,mWrapTag+content,true);
    }

}
