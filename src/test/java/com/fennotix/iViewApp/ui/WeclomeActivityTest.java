/*
 * Starts the splash activity the way the launcher would and checks both ways out of it. On a first
 * launch, a dialog explains the permissions, its OK button asks for them, and the answer leads on
 * to MainActivity. On a later launch, where the first-launch flag was cleared before starting, the
 * splash moves on without any input once some time has passed.
 */
package com.fennotix.iViewApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.Sites;
import com.fennotix.iViewApp.utils.PermissionUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The splash, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class WeclomeActivityTest {

    /**
     * Builds the activity from the package's own launch intent, so the manifest's launcher entry
     * is checked too. setup() takes it through create, start and resume before it is returned.
     */
    static WeclomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WeclomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WeclomeActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchExplainsPermissionsAsksThemAndMovesOn() {
        WeclomeActivity splash = launch();
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.name)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test holds no reference to the dialog's buttons, so it searches the decor view's
        // touchables and clicks each Button whose text equals the bt_ok string.
        for (View view : dialog.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && splash.getString(R.string.bt_ok).contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PermissionUtils.PERMISSION_LIST.length, request.requestedPermissions.length);
        // Every permission is answered as denied, which shows that the move to MainActivity does
        // not depend on any of them being granted.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // isFiresApp must read false once the permission answer has been handled; that is what
        // sends the next launch down the timed path.
        assertFalse(UserCacheUtils.getInstance().isFiresApp());
    }

    @Test
    public void laterLaunchMovesOnAfterTheSplashTime() throws Exception {
        // Clearing the first-launch flag before launch makes the splash skip the permission
        // dialog.
        UserCacheUtils.getInstance().closeFirseApp();
        Sites.setCurrent(Sites.DEMO);
        WeclomeActivity splash = launch();
        // Just after setup the splash has not finished, so the move on is deferred rather than
        // immediate.
        assertFalse(splash.isFinishing());
        Sites.await(splash::isFinishing);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A plain launcher start carries no meeting id extra into MainActivity.
        assertFalse(main.hasExtra("web_js_join_meeting_id"));
    }
}
