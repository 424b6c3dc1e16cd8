/*
 * Drives the app through Robolectric's main looper by hand: each step idles the looper so posted
 * work runs before views are read. Helpers find views by walking the view tree, click buttons by
 * their text, and print the shown texts before drawing the view into a numbered PNG. The screens
 * counter numbers the files in the order the screens are shown.
 */
package com.fennotix.iViewApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.iViewApp.stub.SiteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (mvn -q test -Dtest=Launch): Robolectric is the host. It starts the
 * launcher activity from the manifest's launcher intent, with the site server running, and follows
 * the app: splash, first-run permission dialog, main screen with its site dialog, the site's page.
 * It prints what each screen shows and writes a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Counts the pictures written, so launch-1.png is the first screen shown.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        SiteServer server = SiteServer.start("demo.meeting.example");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(launcher);
            show("splash", splash.getWindow().getDecorView());
            // The permission dialog is picked up as the latest dialog because start idled the
            // looper after the splash was set up.
            Dialog permissions = ShadowDialog.getLatestDialog();
            show("first-run permission dialog", permissions.getWindow().getDecorView());
            // Cancel: the permissions are asked for when a meeting needs them
            click(permissions.getWindow().getDecorView(), app.getString(R.string.bt_cancle));
            // Robolectric records the splash's startActivity instead of launching it, so the main
            // screen is built here from the intent the splash queued.
            Activity main = start(shadowOf(splash).getNextStartedActivity());
            Dialog site = ShadowDialog.getLatestDialog();
            show("main screen, site dialog", site.getWindow().getDecorView());
            // The first EditText in the dialog's tree is taken as the host field.
            EditText host = find(site.getWindow().getDecorView(), EditText.class).get(0);
            host.setText("demo");
            click(site.getWindow().getDecorView(), app.getString(R.string.bt_save));
            WebView page = null;
            // Polls for up to 10 s, idling the main looper every 50 ms, since the page view
            // appears only after the site check answers; if it never appears, page stays null and
            // the run goes on.
            for (long end = System.currentTimeMillis() + 10_000; page == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                List<WebView> pages = find(main.getWindow().getDecorView(), WebView.class);
                page = pages.isEmpty() ? null : pages.get(0);
            }
            // The URL is the one the WebView was last asked to load, as Robolectric's shadow
            // records it.
            System.out.println("page: " + (page == null ? "none" : shadowOf(page).getLastLoadedUrl()));
            show("main screen, site's page", main.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The class is resolved by name from the intent's component; an intent without a component
        // throws a NullPointerException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through creation to a resumed, visible state.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void show(String name, View root) throws Exception {
        // Idles first, so that posted layout and text changes are in place before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
        for (TextView text : find(root, TextView.class)) {
            // Only shown, non-empty texts print; Button and EditText extend TextView, so button
            // labels and field contents print too.
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText());
            }
        }
        // A dialog's decor view may not have been laid out yet; it is then measured within at most
        // 960 by 1410 pixels and laid out at its measured size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320 * 3, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470 * 3, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // createBitmap throws if the width or height is still 0 after layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist; the pre-increment
        // makes the first file launch-1.png.
        File file = new File("target/launch-" + (++screens) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    private static void click(View root, String label) {
        for (Button button : find(root, Button.class)) {
            // contentEquals compares the label with the button's text exactly, case included; the
            // first match is clicked and the looper idled so that its effects run.
            if (label.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Depth-first, parent before children, so get(0) is the first match in tree order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
