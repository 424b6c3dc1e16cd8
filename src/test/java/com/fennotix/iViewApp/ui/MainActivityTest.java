/*
 * Runs MainActivity under Robolectric against a local site server started before each test and
 * stopped after it, and plays the page's side of the JS bridge by hand: call feeds a handler
 * message through the bridge client the way the bridge script's queue fetch does, and sent reads
 * back the last message the app pushed to the page from the WebView's last loaded URL. The tests
 * then check toasts, dialogs, started intents and loaded URLs, using Sites.await wherever an
 * answer from the server is waited for.
 */
package com.fennotix.iViewApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.Sites;
import com.fennotix.iViewApp.compents.jsbridge.BridgeWebViewClient;
import com.fennotix.iViewApp.stub.SiteServer;
import com.fennotix.iViewApp.ui.setsite.SetSiteActivity;
import com.fennotix.iViewApp.utils.CheckUpadateUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;

import java.net.URLEncoder;

import cn.bertsir.zbar.QrManager;
import tb.mtgengine.stub.MtgStandIn;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the site's page in a WebView and the page's JS bridge handlers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * webView and bridge are set only by open; tests that build the activity themselves leave them
     * unset.
     */
    private SiteServer server;
    private MainActivity activity;
    private WebView webView;
    private BridgeWebViewClient bridge;

    @Before
    public void setUp() throws Exception {
        server = SiteServer.start("demo.meeting.example");
        UserCacheUtils.getInstance().closeFirseApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen on the current site, its page loaded. */
    private void open(Intent intent) {
        // The site is set before the activity is built, so the activity starts with one, unlike
        // the first test, which builds it without a site and gets the site dialog.
        Sites.setCurrent(Sites.DEMO);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = findWebView(activity.getWindow().getDecorView());
        // The client Robolectric records on the WebView must be the app's bridge client, or this
        // cast fails.
        bridge = (BridgeWebViewClient) shadowOf(webView).getWebViewClient();
        // onPageFinished is called by hand with the last loaded URL, as a finished load would call
        // it; pageLoadsDialogClosesWhenThePageFinishes relies on this.
        bridge.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Returns the first WebView found depth-first, or null when there is none, as after a refused
     * site.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page calls a Java handler as its bridge script does. */
    private void call(String handlerName, String data) throws Exception {
        // This URL tells the bridge a message is queued; the bridge answers by loading the
        // fetchQueue script, which the assertion checks.
        bridge.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        // The queue is a JSON array of one message with the fixed callbackId cb_1, which the
        // handlers' answers echo back as responseId.
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", "cb_1");
        JSONArray queue = new JSONArray();
        queue.add(message);
        // The queue is URL-encoded so that its JSON survives inside the return URL.
        bridge.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toJSONString(), "UTF-8"));
    }

    /** The message the app last sent to the page. */
    private JSONObject sent() {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(url, url.startsWith(prefix));
        // The text between the prefix and the last two characters is one quoted JSON string;
        // wrapping it in brackets and parsing it as a String array unquotes it, and that string is
        // then parsed as the message object.
        return JSON.parseObject(JSON.parseObject("[" + url.substring(prefix.length(), url.length() - 2) + "]", String[].class)[0]);
    }

    /**
     * Only touchable views are searched, and unlike Launch.click the looper is not idled after the
     * click.
     */
    private static void click(Dialog dialog, String label) {
        for (View view : dialog.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void firstRunSiteDialogRefusesBadSitesAndLoadsAKnownOne() throws Exception {
        // No site is set here; the test relies on the site dialog being the latest dialog.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The host field is the first focusable EditText in the dialog.
        EditText host = (EditText) dialog.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN).stream()
                .filter(v -> v instanceof EditText).findFirst().get();
        String save = activity.getString(R.string.bt_save);
        // An empty host is refused at once, with no server round trip, so the toast is checked
        // without waiting.
        click(dialog, save);
        assertEquals(activity.getString(R.string.toast_error_host_url_empty), ShadowToast.getTextOfLatestToast());

        // For "other" the refusal comes from the server's answer, which is awaited; the dialog
        // stays up and no WebView is added.
        host.setText("other");
        click(dialog, save);
        Sites.await(() -> activity.getString(R.string.toast_error_set_site_info).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(findWebView(activity.getWindow().getDecorView()));

        host.setText("demo");
        click(dialog, save);
        Sites.await(() -> !dialog.isShowing());
        assertEquals(Sites.DEMO, UserCacheUtils.getInstance().getRequestUrl());
        assertEquals(Sites.DEMO + "/mobile/index", shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void versionInfoAnswersUpdateVersionInfo() throws Exception {
        open(null);
        // An empty data string is enough; the answer is an updateVersionInfo message with the
        // installed version 22, 1.0.16, and no newer one, since this server offers none.
        call("versionInfo", "");
        JSONObject message = sent();
        assertEquals("updateVersionInfo", message.getString("handlerName"));
        JSONObject version = JSON.parseObject(message.getString("data"));
        assertFalse(version.getBooleanValue("hasNewVersion"));
        assertEquals(22, version.getIntValue("versionCode"));
        assertEquals("1.0.16", version.getString("versionName"));
    }

    @Test
    public void pageLoadsDialogClosesWhenThePageFinishes() {
        open(null);
        // After open, the latest dialog is the loading ProgressDialog, already closed by the
        // onPageFinished call in open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void newerReleaseOnTheSiteIsToldOnceALaunch() throws Exception {
        // The server offers 23, 1.0.17, above the installed 22, so the check made during the
        // launch finds an update.
        server.offerRelease(23, "1.0.17");
        Sites.setCurrent(Sites.DEMO);
        // The splash is awaited until it finishes, and MainActivity is built from the intent it
        // queued.
        WeclomeActivity splash = WeclomeActivityTest.launch();
        Sites.await(splash::isFinishing);
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        String told = RuntimeEnvironment.getApplication().getString(R.string.toast_new_version, "1.0.17");
        Sites.await(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one toast shows, so starting MainActivity after the splash does not tell the
        // release a second time.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sameReleaseOnTheSiteTellsNothing() throws Exception {
        Sites.setCurrent(Sites.DEMO);
        CheckUpadateUtils.clearShowMsg();
        // A one-element array lets the anonymous callback store its result; null means no answer
        // yet, which the await waits past.
        Boolean[] update = new Boolean[1];
        CheckUpadateUtils.backgroupCheckUpdate(Robolectric.buildActivity(Activity.class).setup().get(), new CheckUpadateUtils.callback() {
            @Override
            public void haveError(String error) {
                // Any error reported by the check fails the test.
                throw new AssertionError(error);
            }

            @Override
            public void haveUpdate(boolean haveUpdate) {
                update[0] = haveUpdate;
            }
        });
        Sites.await(() -> update[0] != null);
        assertFalse(update[0]);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void tbmeeting5LinkOpensTheAppAndJoinsOnOverLoad() throws Exception {
        Sites.setCurrent(Sites.DEMO);
        // The test expects this link to end up as Sites.DEMO/mobile/join?meetingId=5 once the page
        // asks through overLoad.
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("tbmeeting5://https-C-B-Bdemo.meeting.example-Bmobile-Bjoin?meetingId=5"));
        // The manifest must route the link's scheme to the splash activity, checked by resolving
        // the intent.
        assertEquals(WeclomeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WeclomeActivity splash = Robolectric.buildActivity(WeclomeActivity.class, link).setup().get();
        Sites.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity opens with the intent the splash passed on; the join is held until the page
        // calls overLoad, which is answered with shortLinkJoin.
        open(next);
        call("overLoad", "");
        JSONObject message = sent();
        assertEquals("shortLinkJoin", message.getString("handlerName"));
        assertEquals(Sites.DEMO + "/mobile/join?meetingId=5", message.getString("data"));

        // a link of another site is refused, and the page loads without a join
        open(new Intent().putExtra("web_js_join_meeting_id", "tbmeeting5://https-C-B-Bother.meeting.example-Bmobile-Bjoin?meetingId=5"));
        // A link whose site differs from the current one gives the please-set-site toast.
        assertEquals(activity.getString(R.string.toast_please_set_site), ShadowToast.getTextOfLatestToast());
        call("overLoad", "");
        // After overLoad the last URL is still the fetchQueue script, so nothing was sent to the
        // page.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareHandlersStartAShareAndAnswer() throws Exception {
        open(null);
        // The link is shared through a chooser whose EXTRA_INTENT is the send intent carrying the
        // link as its text; the page then gets the responseId cb_1.
        call("shareMeetingInfo", "{\"joinMeetingUrl\":\"" + Sites.DEMO + "/mobile/join?meetingId=5\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Sites.DEMO + "/mobile/join?meetingId=5", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("cb_1", sent().getString("responseId"));

        // shareLiveInfo reads liveUrl instead of joinMeetingUrl but shares the same way.
        call("shareLiveInfo", "{\"liveUrl\":\"https://demo.meeting.example/live/5\"}");
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://demo.meeting.example/live/5", share.getStringExtra(Intent.EXTRA_TEXT));

        // no data: nothing to share, the page is answered all the same
        call("shareMeetingInfo", "");
        call("shareLiveInfo", "");
        // Neither empty call starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("cb_1", sent().getString("responseId"));
    }

    @Test
    public void contactAsksBeforeCalling() throws Exception {
        open(null);
        // The whole data string is the number; nothing starts until the dialog's contact button is
        // pressed, which then starts ACTION_CALL with tel:5550100.
        call("contact", "5550100");
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.bt_contact));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    @Test
    public void scanHandsALinkOfTheSiteToThePage() throws Exception {
        open(null);
        call("scan", "");
        // onScanned delivers the scanned text as the scanner would; a join link of the current
        // site is passed to the page as shortLinkJoin.
        QrManager.getInstance().onScanned(Sites.DEMO + "/mobile/join?meetingId=7");
        JSONObject message = sent();
        assertEquals("shortLinkJoin", message.getString("handlerName"));
        assertEquals(Sites.DEMO + "/mobile/join?meetingId=7", message.getString("data"));

        call("scan", "");
        // A join link on another host is refused with a toast.
        QrManager.getInstance().onScanned("https://elsewhere.example/mobile/join?meetingId=7");
        assertEquals(activity.getString(R.string.toast_error_no_url_join), ShadowToast.getTextOfLatestToast());
        call("scan", "");
        // A link of the site that is not a join link sends nothing, so the last URL stays the
        // fetchQueue script.
        QrManager.getInstance().onScanned(Sites.DEMO + "/mobile/index");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void switchSiteOpensSetSiteAndReloadsTheNewSite() throws Exception {
        open(null);
        // switchSite starts SetSiteActivity for a result; once LIVE is current and RESULT_OK comes
        // back, the page reloads at LIVE's /mobile/index.
        call("switchSite", "");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetSiteActivity.class.getName(), request.intent.getComponent().getClassName());
        Sites.setCurrent(Sites.LIVE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(Sites.LIVE + "/mobile/index", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void errorViewShowsAndRetryAndCancleShortLinkReload() throws Exception {
        open(null);
        View error = activity.findViewById(R.id.layout_error);
        assertEquals(View.GONE, error.getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP: the error view shows, the WebView is pointed at
        // about:blank and a toast names the site load error.
        bridge.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", Sites.DEMO + "/mobile/index");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.toast_load_error_site), ShadowToast.getTextOfLatestToast());

        // button2 in the error view hides it and reloads the index page.
        activity.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Sites.DEMO + "/mobile/index", shadowOf(webView).getLastLoadedUrl());

        bridge.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", Sites.DEMO + "/mobile/index");
        // The page's cancleShortLink call has the same effect as that button.
        call("cancleShortLink", "");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Sites.DEMO + "/mobile/index", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageAndAtTheTopAsksForASecondPress() throws Exception {
        open(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries let the WebView go back, so back is used by the page and onKeyDown
        // returns true.
        shadowOf(webView).pushEntryToHistory(Sites.DEMO + "/mobile/index");
        shadowOf(webView).pushEntryToHistory(Sites.DEMO + "/mobile/meeting");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With no history the key is not consumed: a toast asks for a second press and the
        // activity keeps running.
        shadowOf(webView).setCanGoBack(false);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.toast_help_black), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void volumeKeyIsLeftToTheSystem() throws Exception {
        open(null);
        shadowOf(webView).pushEntryToHistory(Sites.DEMO + "/mobile/index");
        shadowOf(webView).pushEntryToHistory(Sites.DEMO + "/mobile/meeting");
        // Volume keys return false and leave the history alone even when the page could go back.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void joinMeetingOpensTheMeetingAndItsCloseReachesThePage() throws Exception {
        MtgStandIn.reset();
        // Camera and microphone are granted first; without them the join shows a help dialog
        // instead, as the next test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open(null);
        call("joinMeeting", "{\"meetingId\":123456,\"userName\":\"alice\",\"displayName\":\"Alice\",\"userId\":\"7\","
                + "\"meetingPwd\":\"\",\"hostPwd\":\"9999\",\"hostDisplayName\":\"Alice\",\"liveUrl\":\"\",\"meetingToken\":"
                + "{\"meetingKey\":\"k-123456\",\"meetingTopic\":\"Weekly\",\"openAudio\":1,\"openVideo\":1,\"cdnConfig\":[],"
                + "\"permissions\":{\"liveBroadcast\":0}}}");
        // The page is answered before the meeting activity is looked at.
        assertEquals("cb_1", sent().getString("responseId"));
        // The meeting activity is read from the application's shadow, not the activity's, so it is
        // started through the application context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), started.getComponent().getClassName());
        try {
            Robolectric.buildActivity(MtgUIMeetingActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // closeMeeting returns 0, and once the looper idles the page receives exitMeeting.
            assertEquals(0, MtgUISDK.getInstance().closeMeeting());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("exitMeeting", sent().getString("handlerName"));
        } finally {
            // unInitUISDK runs in finally, so the SDK is torn down for the next test even when an
            // assertion fails.
            MtgUISDK.getInstance().unInitUISDK();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void joinMeetingWithoutPermissionsShowsTheirHelp() throws Exception {
        open(null);
        // Only meetingId is given and no permission is granted: a dialog shows, no activity
        // starts, and the page is answered with cb_1 all the same.
        call("joinMeeting", "{\"meetingId\":5}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("cb_1", sent().getString("responseId"));
    }
}
