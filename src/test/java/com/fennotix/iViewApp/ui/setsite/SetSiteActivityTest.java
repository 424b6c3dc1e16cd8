package com.fennotix.iViewApp.ui.setsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.Sites;
import com.fennotix.iViewApp.stub.SiteServer;
import com.fennotix.iViewApp.utils.UserCacheUtils;
import com.fennotix.iViewApp.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The site-switch screen: saved sites and the site check. */
@RunWith(RobolectricTestRunner.class)
public class SetSiteActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private SiteServer server;
    private SetSiteActivity activity;

    @Before
    public void setUp() throws Exception {
        // Utils is given the application before the server, site and cache setup and before the
        // activity is built.
        Utils.init(RuntimeEnvironment.getApplication());
        server = SiteServer.start("demo.meeting.example", "live.meeting.example");
        Sites.setCurrent(Sites.DEMO);
        // Seeds DEMO at index 0 and the old site at index 1; the picks and deletes below rely on
        // that order.
        UserCacheUtils.getInstance().addNewUrlList(new ArrayList<>(Arrays.asList(Sites.DEMO, "https://old.meeting.example")));
        activity = Robolectric.buildActivity(SetSiteActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call clicks the list icon again and takes the newest popup, so its adapter reflects the
     * saved list as it stands at that moment.
     */
    private ListView openSavedSites() {
        activity.findViewById(R.id.iv_list).performClick();
        // the popup's content is the list of saved sites
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void picksAndDeletesSavedSites() {
        assertEquals("demo", ((EditText) activity.findViewById(R.id.edit_host)).getText().toString());
        ListView list = openSavedSites();
        // Row 1 (the old site) is built straight from the adapter instead of from a laid-out list;
        // clicking it should put that site's short host into the edit field.
        View row = list.getAdapter().getView(1, null, list);
        row.performClick();
        assertEquals("old", ((EditText) activity.findViewById(R.id.edit_host)).getText().toString());

        list = openSavedSites();
        // Deleting row 0 removes DEMO and leaves only the old site saved.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delte).performClick();
        assertEquals(Arrays.asList("https://old.meeting.example"), UserCacheUtils.getInstance().getUrlList());
    }

    @Test
    public void addsASiteTheServerKnows() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_host)).setText("live");
        // For host "live" the check should finish the activity with RESULT_OK, make LIVE the
        // request url, add it to the saved list and show the site-change toast.
        activity.findViewById(R.id.login).performClick();
        Sites.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Sites.LIVE, UserCacheUtils.getInstance().getRequestUrl());
        assertTrue(UserCacheUtils.getInstance().getUrlList().contains(Sites.LIVE));
        assertEquals(activity.getString(R.string.toast_change_site), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyHostAndAnUnknownSite() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_host)).setText("");
        // An empty host is refused at once, so the toast is checked without waiting.
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.toast_error_host_url_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_host)).setText("other");
        activity.findViewById(R.id.login).performClick();
        // An unknown host is answered later, so the test waits for a showing dialog; the activity
        // stays open and the request url stays DEMO.
        Sites.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        assertEquals(Sites.DEMO, UserCacheUtils.getInstance().getRequestUrl());
        assertTrue(dialog.isShowing());
    }
}
