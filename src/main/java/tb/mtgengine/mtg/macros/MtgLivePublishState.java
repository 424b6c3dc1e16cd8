/*
 * Integer codes for the live publish state: idle, connecting, published, recovering and failure.
 */
package tb.mtgengine.mtg.macros;

public final class MtgLivePublishState {

    public final static int kLivePublishStateIdle = 0;
    public final static int kLivePublishStateConnecting = 1;
    public final static int kLivePublishStatePublished = 2;
    public final static int kLivePublishStateRecovering = 3;
    public final static int kLivePublishStateFailure = 4;
}
