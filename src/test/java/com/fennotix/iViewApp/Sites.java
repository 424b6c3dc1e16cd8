package com.fennotix.iViewApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennotix.iViewApp.model.SiteInfo;
import com.fennotix.iViewApp.utils.UserCacheUtils;

import java.util.function.BooleanSupplier;

/** The site server the app's tests reach, and the wait for its answers on the main thread. */
public final class Sites {
    public static final String DEMO = "https://demo.meeting.example";
    public static final String LIVE = "https://live.meeting.example";

    private Sites() {
    }

    /** Makes the given site the current one, as a site check that passed leaves it. */
    public static void setCurrent(String site) {
        // Only the server name is set. Other SiteInfo fields keep their defaults.
        SiteInfo siteInfo = new SiteInfo();
        siteInfo.setServer_name(site);
        UserCacheUtils.getInstance().setLocalSiteInfo(siteInfo);
    }

    /** Runs the main thread's tasks until the condition holds, for at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // One deadline for the whole wait: 30 s from the first call.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition that holds at the deadline still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the site server's answer");
            }
            // Sleeps between rounds so background threads, such as requests to the site server,
            // can post their answers.
            Thread.sleep(20);
        }
    }
}
