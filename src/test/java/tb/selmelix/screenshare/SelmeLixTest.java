package tb.selmelix.screenshare;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tb.selmelix.stub.SelmeLixStandIn;

/**
 * The SDK's jobs through SelmeLix.shareInstance(), as an app uses it, on the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SelmeLixTest {

    @Before
    public void setUp() {
        SelmeLixStandIn.reset();
    }

    /** The app's only call, before each join: the class loads and builds every kit. */
    @Test
    public void getVersion() {
        assertEquals(SelmeLixStandIn.VERSION, SelmeLix.shareInstance().getVersion());
    }
}
