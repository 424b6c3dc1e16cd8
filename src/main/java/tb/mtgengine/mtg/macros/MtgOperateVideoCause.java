/*
 * Integer codes for why video was operated on: a normal cause or a poor network.
 */
package tb.mtgengine.mtg.macros;

public class MtgOperateVideoCause {

    public final static int kOperateVideoNormal = 0;
    public final static int kOperateVideoPoorNetwork = 1;
}
