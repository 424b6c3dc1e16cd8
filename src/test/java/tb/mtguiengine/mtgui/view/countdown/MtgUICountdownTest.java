/*
 * Checks, under Robolectric, how MtgUICountdown splits a millisecond count into four two-digit
 * fields for days, hours, minutes and seconds. The test builds its view inside a FrameLayout and
 * reads the fields back from there by id.
 */
package tb.mtguiengine.mtgui.view.countdown;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tb.mtguiengine.mtgui.R;

/**
 * The countdown's split of the time left into days, hours, minutes and seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUICountdownTest {

    @Test
    public void exactUnitsShowInTheirOwnField() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        MtgUICountdown countdown = new MtgUICountdown();
        // createView puts the four TextViews under parent, which is where text() finds them by id.
        countdown.createView(app, parent);

        // 3,600,000 ms is exactly one hour, so only the hour field reads 01.
        countdown.updateCountdown(3_600_000L);
        assertEquals("00:01:00:00", shown(parent));
        // 86,400,000 + 60,000 ms is one day and one minute. Days and minutes read 01, and the hour
        // field falls back to 00.
        countdown.updateCountdown(86_400_000L + 60_000L);
        assertEquals("01:00:01:00", shown(parent));
    }

    /**
     * Joins the fields as day:hour:minute:second, so one assertEquals compares all four at once.
     */
    private static String shown(FrameLayout parent) {
        return text(parent, R.id.tv_day) + ":" + text(parent, R.id.tv_hour) + ":"
                + text(parent, R.id.tv_minute) + ":" + text(parent, R.id.tv_second);
    }

    private static String text(FrameLayout parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
