/*
 * Hosts the app's web interface in an AgentWeb WebView and connects it to native features through
 * a JavaScript bridge. On start it either asks for a site subdomain, verifies it over HTTP and
 * loads that site's mobile index, or loads the cached site URL directly, optionally queuing a
 * meeting link passed in the launching intent. initWebViewConfig builds the WebView once and
 * registers the named handlers the page calls (scan, joinMeeting, switchSite, sharing, contact and
 * others). The same bridge calls page handlers such as shortLinkJoin and exitMeeting. Chooser and
 * site-settings results are fed back to the page, and the back key is offered to the page before a
 * double press exits.
 */
package com.fennotix.iViewApp.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.WebChromeClient;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.app.MyApp;
import com.fennotix.iViewApp.base.BaseActivity;
import com.fennotix.iViewApp.compents.AlertEditDialog;
import com.fennotix.iViewApp.compents.jsbridge.BridgeHandler;
import com.fennotix.iViewApp.compents.jsbridge.BridgeWebViewClient;
import com.fennotix.iViewApp.compents.jsbridge.CallBackFunction;
import com.fennotix.iViewApp.databinding.ActivityMainBindingImpl;
import com.fennotix.iViewApp.http.GsonUtils;
import com.fennotix.iViewApp.http.TBHttpsUtils;
import com.fennotix.iViewApp.http.net.TBHttpJsonResponse;
import com.fennotix.iViewApp.model.JoinPermissionsInfo;
import com.fennotix.iViewApp.model.LivewShareDataBean;
import com.fennotix.iViewApp.model.ShareDataBean;
import com.fennotix.iViewApp.model.SiteInfo;
import com.fennotix.iViewApp.model.VersionInfoBean;
import com.fennotix.iViewApp.ui.setsite.SetSiteActivity;
import com.fennotix.iViewApp.utils.CheckUpadateUtils;
import com.fennotix.iViewApp.utils.DialogUtils;
import com.fennotix.iViewApp.utils.KLog;
import com.fennotix.iViewApp.utils.KeyboardUtils;
import com.fennotix.iViewApp.utils.PermissionUtils;
import com.fennotix.iViewApp.utils.QrScanUtils;
import com.fennotix.iViewApp.utils.RegexUtils;
import com.fennotix.iViewApp.utils.ShareUtils;
import com.fennotix.iViewApp.utils.ToastUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;
import com.fennotix.iViewApp.utils.kit.MeetingKit;
import com.fennotix.iViewApp.utils.kit.MeetingKitCallBack;
import com.fennotix.iViewApp.utils.netchange.NetType;
import com.fennotix.iViewApp.utils.netchange.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import tb.mtguiengine.mtgui.MtgUISDK;

import ui.AlertDialog;

/**
 * Every path that loads a page creates mAgentWeb through initWebViewConfig only while it is still
 * null, so the WebView, error layout and bridge handlers are set up once per activity instance.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private ActivityMainBindingImpl binding;
    private AgentWeb mAgentWeb;
    /**
     * Format string for the contact dialog, read in initClick; the contact handler fills its
     * placeholder with the phone number sent by the page.
     */
    String contactStr;
    /**
     * Bound to the main looper so the delayed dismissal of the loading dialog in the overLoad
     * handler runs on the UI thread.
     */
    private Handler handler;
    private AlertEditDialog alert;
    private BridgeWebViewClient bridgeWebViewClient;
    /**
     * File chooser result slots; exactly one is filled per request, depending on which
     * WebChromeClient chooser callback fired. Each is cleared after it is answered, so a result
     * never reaches the page twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mValueCallback; // Android 5.0以下
    /**
     * Request code for the image chooser. It is kept distinct from 32104, the request code used
     * for SetSiteActivity, so onActivityResult can tell the two results apart.
     */
    private static final int RESULT_CODE = 10000;
    private MeetingKit meetingKit;
    private MeetingKitCallBack meetingKitCallBack;
    /**
     * Permission-help dialog for joinMeeting, built on first need and reused on later refusals;
     * the contact handler uses its own local dialog of the same type.
     */
    private AlertDialog alertDialog;
    /**
     * Set together with joinMeetingUrl when the launch intent carries a link for the current site;
     * the overLoad handler consumes both once the index page reports it has loaded.
     */
    private boolean isLoadMainToJoinMeeting = false;
    private String joinMeetingUrl = null;

    @Override
    protected void initView() {
        // initWebViewConfig reads binding.layoutContainer and binding.layoutError, so the binding
        // must exist before any page is loaded.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    }


    @Override
    protected void onNetChangeState(NetType type) {
    }

    @Override
    protected void initClick() {
        contactStr = getResources().getString(R.string.contact_phone);
        handler = new Handler(getMainLooper());
        // Once the meeting module reports a close with feature code 0, the page is told through
        // its exitMeeting handler so it can update its own state; other codes are not passed on.
        meetingKitCallBack = new MeetingKitCallBack(this, new MeetingKitCallBack.onMeetingColseCallback() {
            @Override
            public void meetingClose(long featureCode) {
                if (featureCode == 0) {
                    if (null != bridgeWebViewClient) {
                        bridgeWebViewClient.callHandler("exitMeeting", "", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                    }
                }
            }
        });
        // When the cached flag is true, the site has to be entered first and nothing is loaded
        // until checkServiceInfo accepts it; otherwise the stored request URL is loaded straight
        // away.
        if (UserCacheUtils.getInstance().getIsSetServiceFirest()) {
            alert = new AlertEditDialog(this).builder().setCancelable(false).setTitle(getResources().getString(R.string.tv_seting_address))
                    .setPositiveButton(getResources().getString(R.string.bt_save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String siteHost = alert.getEditHost();
                            if (TextUtils.isEmpty(siteHost)) {
                                ToastUtils.showShort(R.string.toast_error_host_url_empty);
                                return;
                            }
                            final String siteUrl = "https://" + siteHost + ".meeting.example";
                            if (RegexUtils.isUrl(siteUrl)) {
                                // The network check comes after the URL check, so a malformed
                                // entry is reported and the field is cleared even when offline.
                                if (!NetworkUtil.isNetworkConnected(MainActivity.this)) {
                                    ToastUtils.showShort(R.string.toast_check_networkstate);
                                    return;
                                }
                                // The dialog stays open here; checkServiceInfo dismisses it only
                                // after the server answers with code 200.
                                checkServiceInfo(siteUrl);
                            } else {
                                if (alert != null) {
                                    alert.setEidteText("");
                                }
                                ToastUtils.showShort(R.string.toast_error_host_url_illegal);
                            }

                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.bt_cancle), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MyApp) getApplication()).exitApp();
                            System.exit(0);
                            MtgUISDK.getInstance().unInitUISDK();
                        }
                    });
            alert.show();
        } else {

            // Meeting link forwarded by whatever started the activity; it arrives encoded and is
            // decoded below before use.
            String url = getIntent().getStringExtra("web_js_join_meeting_id");
            if (mAgentWeb == null) {
                initWebViewConfig();
            }
            // The loading dialog shown here is dismissed by onPageFinished, by an error callback,
            // or 1500 ms after the page calls overLoad.
            DialogUtils.showLoadingDialog(this, getResources().getString(R.string.loading_msg));
            mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
            if (!TextUtils.isEmpty(url)) {
                String replaceUrl = url.replaceAll("-B", "/").replaceAll("-C", ":").replaceAll("--", "-").replace("tbmeeting5://", "");
                KLog.d("参会的网址：" + replaceUrl);
                // Only links that belong to the currently configured site are queued; the index is
                // loaded either way, and the queued link is passed to the page in the overLoad
                // handler.
                if (QrScanUtils.checkStrIsCurrntSiteUrl(replaceUrl)) {
                    joinMeetingUrl = replaceUrl;
                    isLoadMainToJoinMeeting = true;
                    mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
                } else {
                    ToastUtils.showShort(R.string.toast_please_set_site);
                    mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
                }
            }

        }

    }

    private void checkServiceInfo(final String siteUrl) {
        // The server's JSON code field decides acceptance; any other code, like a transport
        // failure, only shows a toast and leaves the dialog open for another attempt.
        TBHttpsUtils.checSiteUrlIsUserInfo(this, siteUrl, new TBHttpJsonResponse() {
            @Override
            public void onSuccess(Call call, JSONObject jsonObject) {
                if (jsonObject.getIntValue("code") == 200) {
                    List<String> list = new ArrayList<>();
                    list.add(siteUrl);
                    // The verified URL is added to the stored site list and recorded as the local
                    // site, so the settings screen and later launches can use it.
                    UserCacheUtils.getInstance().addNewUrlList(list);// 自动添加到站点列表
                    SiteInfo siteInfo = new SiteInfo();
                    siteInfo.setServer_name(siteUrl);
                    UserCacheUtils.getInstance().setLocalSiteInfo(siteInfo);
                    DialogUtils.showLoadingDialog(MainActivity.this, getResources().getString(R.string.loading_msg));
                    if (mAgentWeb == null) {
                        initWebViewConfig();
                    }
                    // The page is loaded from the freshly verified siteUrl rather than from the
                    // cached request URL.
                    mAgentWeb.getUrlLoader().loadUrl(siteUrl + "/mobile/index");
                    if (alert != null && alert.isShowing()) {
                        alert.dismiss();
                    }
                } else {
                    ToastUtils.showLong(R.string.toast_error_set_site_info);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showLong(R.string.toast_error_set_site_info);
            }
        });
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {

        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // WebView reports HTTP errors to a WebViewClient only from API 23 on, so older devices
            // fall back to spotting error words in the page title. A title such as "404 Not Found"
            // shows the error layout.
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.loadUrl("about:blank"); // 避免出现默认的错误界面
                    // Dismissed here because a failed page may never trigger the overLoad handler
                    // that would otherwise close the dialog.
                    DialogUtils.dismissLoadingDialogForStart(MainActivity.this);
                    binding.layoutError.getRoot().setVisibility(View.VISIBLE);
                    ToastUtils.showLong(R.string.toast_load_error_site);
                }
            }
        }

        /*
         * android 3.0以下
         * */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Each legacy chooser variant stores its single-URI callback and opens the same image
            // picker; onActivityResult answers it with at most one URI.
            mValueCallback = valueCallback;
            openImageActivity();
        }

        /*
         * android 3.0~4.0
         * */
        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mValueCallback = valueCallback;
            openImageActivity();
        }

        /*
         * andrid 4.0~
         * */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mValueCallback = valueCallback;
            openImageActivity();
        }

        /*
         * android 5.0+   必须执行startActivityForResult
         * */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will call filePathCallback itself;
            // onActivityResultAboveL always calls it, with null on cancel, so the page is never
            // left waiting.
            mFilePathCallback = filePathCallback;
            openImageActivity();
            return true;
        }

    };
    /**
     * Link at the end of the error text; tapping it opens SetSiteActivity with request code 32104,
     * the same path the switchSite handler uses.
     */
    private ClickableSpan siteCliableSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(@NonNull View widget) {
            startActivityForResult(new Intent(MainActivity.this, SetSiteActivity.class), 32104);
        }
    };

    private void openImageActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chooser result comes back to onActivityResult under RESULT_CODE and is routed to
        // whichever callback slot is filled.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), RESULT_CODE);
    }

    private void initWebViewConfig() {
        // The WebView is placed in binding.layoutContainer with width and height of -1, which is
        // MATCH_PARENT, and receives mWebChromeClient so file choosers and title checks go through
        // this activity.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(binding.layoutContainer, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebUIController(new AgentWebUIControllerImplBase())
                .setWebChromeClient(mWebChromeClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .get();
        // webview 错误提示
        String errorStr = getResources().getString(R.string.error_resast_set_site);
        String addressStr = getResources().getString(R.string.tv_seting_address);
        binding.layoutError.tv01.setText(errorStr);
        SpannableString ss = new SpannableString(addressStr);
        // The span covers the whole address string, so the entire appended phrase is tappable;
        // LinkMovementMethod is what lets a TextView deliver taps to a ClickableSpan.
        ss.setSpan(siteCliableSpan, 0, addressStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.layoutError.tv01.append(ss);
        binding.layoutError.tv01.setMovementMethod(LinkMovementMethod.getInstance());

        // The page sees this fixed user-agent string instead of the WebView default.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("TechBridgeBrowsingService");
        // The bridge client wraps the AgentWeb WebView; every handler below is registered on it,
        // and the rest of the activity also calls page handlers through it.
        bridgeWebViewClient = new BridgeWebViewClient(mAgentWeb.getWebCreator().getWebView());
        binding.layoutError.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry button: hides the error layout and reloads the cached site index with a
                // fresh loading dialog.
                DialogUtils.showLoadingDialog(MainActivity.this, getResources().getString(R.string.loading_msg));
                binding.layoutError.getRoot().setVisibility(View.GONE);
                if (mAgentWeb != null) {
                    mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
                }
            }
        });
        // Load errors and HTTP 500 both blank the WebView and show the native error layout; other
        // HTTP status codes are left to the page.
        bridgeWebViewClient.setWebCallback(new BridgeWebViewClient.MyWebCallback() {
            @Override
            public void onReviceError(int errorCode, String description, String failingUrl) {
                // webview error
                DialogUtils.dismissLoadingDialogForStart(MainActivity.this);
                if (mAgentWeb != null) {
                    // Loading about:blank stops the WebView from showing its own error page
                    // underneath the native error layout.
                    mAgentWeb.getUrlLoader().loadUrl("about:blank");
                }

                binding.layoutError.getRoot().setVisibility(View.VISIBLE);
                ToastUtils.showLong(R.string.toast_load_error_site);
            }

            @Override
            public void onPageFinished(String url) {
                // Dismissing the dialog on every finished page keeps it from hanging when overLoad
                // is never called.
                DialogUtils.dismissLoadingDialogForStart(MainActivity.this);
            }

            @Override
            public void onReceivedHttpError(int errorCode) {
                if (errorCode == 500) {
                    DialogUtils.dismissLoadingDialogForStart(MainActivity.this);
                    if (mAgentWeb != null) {
                        mAgentWeb.getUrlLoader().loadUrl("about:blank");
                    }
                    binding.layoutError.getRoot().setVisibility(View.VISIBLE);
                    ToastUtils.showLong(R.string.toast_load_error_site);
                }

            }
        });
        // Called by the page when a short-link scan is cancelled; it hides any error layout and
        // returns to the site index.
        bridgeWebViewClient.registerHandler("cancleShortLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // web 端 取消短联扫码
                binding.layoutError.getRoot().setVisibility(View.GONE);
                if (mAgentWeb != null) {
                    mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
                }
            }
        });
        bridgeWebViewClient.registerHandler("overLoad", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A queued join is passed to the page once only: both the flag and joinMeetingUrl
                // are cleared, so later overLoad calls just close the loading dialog.
                if (isLoadMainToJoinMeeting) {
                    isLoadMainToJoinMeeting = false;
                    final String liveUrl = new String(joinMeetingUrl);
                    KLog.d("onPageFinished  调用js调用进会:" + liveUrl);
                    bridgeWebViewClient.callHandler("shortLinkJoin", liveUrl, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {


                        }
                    });
                    joinMeetingUrl = null;
                }
                // The loading dialog is closed 1500 ms after the page signals completion, giving
                // the page time to render before it is revealed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoadingDialogForStart(MainActivity.this);
                    }
                }, 1500);
            }
        });
        // 联系
        bridgeWebViewClient.registerHandler("contact", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                // A local dialog is built on each call, so repeated requests each get their own
                // dialog, separate from the alertDialog field.
                final AlertDialog alertDialog = new AlertDialog(MainActivity.this).builder();
                alertDialog.setGone().setMsg(String.format(contactStr, data)).setCancelable(false)
                        .setTitle(getResources().getString(R.string.contact_title)).setPositiveButton(getResources().getString(R.string.bt_contact), view -> {
                    // 联系
                    Intent intent = new Intent();
                    // ACTION_CALL dials the number directly rather than opening the dialer; the
                    // number is the raw data string from the page, prefixed with "tel:".
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + data));
                    startActivity(intent);
                }).setNegativeButton(getResources().getString(R.string.bt_cancle), view -> {

                });
                alertDialog.show();
            }
        });
        // 扫描二维码
        bridgeWebViewClient.registerHandler("scan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {


                // Scanned text is checked against the configured site and must yield a meeting id
                // before it is passed to the page's shortLinkJoin handler; otherwise a toast is
                // shown and nothing is sent.
                QrScanUtils.startQrScanForinfo(MainActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A null scan result is turned into an empty string so the site check
                        // receives a non-null value.
                        final String resultData = result != null ? result.getContent() : "";
                        KLog.d("扫描结果：" + resultData);
                        if (QrScanUtils.checkStrIsCurrntSiteUrl(resultData)) {
                            if (TextUtils.isEmpty(QrScanUtils.getMeetingId(result.content))) {
                                //参会码不对
                                ToastUtils.showShort(R.string.toast_error_no_url_join);
                                return;
                            }
                            bridgeWebViewClient.callHandler("shortLinkJoin", resultData, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        } else {
                            ToastUtils.showShort(R.string.toast_error_no_url_join);

                        }
                    }
                });

            }
        });
        // 切换站点
        bridgeWebViewClient.registerHandler("switchSite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = switchSite, data from web = " + data);
                // Uses the same request code as the error-layout link, so onActivityResult reloads
                // the new site whichever way the settings screen was opened.
                startActivityForResult(new Intent(MainActivity.this, SetSiteActivity.class), 32104);
            }
        });
        // 加入会议
        bridgeWebViewClient.registerHandler("joinMeeting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = joinMeeting, data from web = " + data);
                // Empty data is ignored entirely, and the page receives no callback in that case.
                if (!TextUtils.isEmpty(data)) {
                    KeyboardUtils.hideKeyboard(MainActivity.this);
                    // 权限检查
                    if (PermissionUtils.getInstance().checkIsPermissionGrantedForList(MainActivity.this, PermissionUtils.PERMISSION_JOIN_MEETING)) {
                        // The meeting module is set up with the current request URL before each
                        // join, so a site switch takes effect on the next meeting.
                        MyApp.MEETINGKEIT.initMeetingModule(getApplicationContext(), UserCacheUtils.getInstance().getRequestUrl(), UserCacheUtils.getInstance().getRequestUrl());
                        // The page sends a JSON payload: meetingId and liveUrl are read from it
                        // for the callback object, and the full string is passed to
                        // joinMeetingForString as well.
                        JoinPermissionsInfo joinInfo = GsonUtils.fromJson(data, JoinPermissionsInfo.class);
                        int meetingId = joinInfo.getMeetingId();
                        joinInfo.getMeetingPwd();
                        joinInfo.getUserName();
                        joinInfo.getDisplayName();
                        joinInfo.getUserId();
                        if (joinInfo.getMeetingToken() != null) {
                            joinInfo.getMeetingToken().getOpenAudio();
                            joinInfo.getMeetingToken().getOpenVideo();
                            joinInfo.getMeetingToken().getMeetingStartTime();
                        }
                        // meetingKitCallBack is shared across joins; its meeting id and live URL
                        // are overwritten on each call before it is registered with the meeting
                        // module.
                        meetingKitCallBack.setMeetingId(meetingId);
                        meetingKitCallBack.setLiveUrl(joinInfo.getLiveUrl());
                        MyApp.MEETINGKEIT.setMeetingCallback(meetingKitCallBack);
                        MyApp.MEETINGKEIT.joinMeetingForString(meetingId, data);
                    } else {
                        // Shown when the permissions in PERMISSION_JOIN_MEETING are not all
                        // granted; the join is not attempted.
                        if (alertDialog == null) {
                            alertDialog = new AlertDialog(MainActivity.this).builder();
                            alertDialog.setGone().setMsg(getResources().getString(R.string.dialog_permission_help_msg)).setPositiveButton(getResources().getString(R.string.bt_kown), null);
                        }
                        alertDialog.show();
                    }
                    // call back
                    function.onCallBack("");
                }
            }
        });
        // sdk升级
        bridgeWebViewClient.registerHandler("tuneUpSdk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                KLog.d("tuneUpSdk");
            }
        });
        bridgeWebViewClient.registerHandler("versionInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies through updateVersionInfo with fixed values: no new version, version
                // code 22 and its version name.
                VersionInfoBean versionInfoBean = new VersionInfoBean();
                versionInfoBean.setHasNewVersion(false);
                versionInfoBean.setVersionCode(22);
                versionInfoBean.setVersionName("1.0.16");
                bridgeWebViewClient.callHandler("updateVersionInfo", GsonUtils.toJson(versionInfoBean), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });


            }
        });
        //  分享会议链接：
        bridgeWebViewClient.registerHandler("shareMeetingInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                KLog.d("分享信息：" + data);
                // Only a non-empty join URL is shared as plain text; the page's callback is
                // answered with an empty string either way.
                ShareDataBean shareDataBean = GsonUtils.fromJson(data, ShareDataBean.class);
                if (shareDataBean != null && !TextUtils.isEmpty(shareDataBean.getJoinMeetingUrl())) {
                    ShareUtils.shareText(MainActivity.this, shareDataBean.getJoinMeetingUrl(), getResources().getString(R.string.bt_shart));
                }
                function.onCallBack("");
            }
        });
        // 分享直播链接
        bridgeWebViewClient.registerHandler("shareLiveInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                KLog.d("分享信息：" + data);
                // Same flow as shareMeetingInfo, but the live-stream URL field is shared.
                LivewShareDataBean shareLivewDataBean = GsonUtils.fromJson(data, LivewShareDataBean.class);
                if (shareLivewDataBean != null && !TextUtils.isEmpty(shareLivewDataBean.getLiveUrl())) {
                    ShareUtils.shareText(MainActivity.this, shareLivewDataBean.getLiveUrl(), getResources().getString(R.string.bt_shart));
                }
                function.onCallBack("");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser results are handled only while a callback slot is waiting; a result with no
        // pending callback is dropped.
        if (requestCode == RESULT_CODE) {
            if (null == mValueCallback && null == mFilePathCallback) {
                return;
            }
            // Single-URI result for the legacy callback: null when the chooser was cancelled or
            // returned no intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The array callback is checked first, so if both slots were somehow filled, the array
            // one is answered and the single-URI one stays pending.
            if (mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mValueCallback != null) {
                mValueCallback.onReceiveValue(result);
                mValueCallback = null;
            }
        }
        // After a successful site change the page is blanked, the error layout hidden and the
        // index of the newly stored site loaded; a cancelled settings screen leaves the current
        // page untouched.
        if (requestCode == 32104) {// 切换站点
            if (resultCode == RESULT_OK) {
                if (mAgentWeb == null) {
                    initWebViewConfig();
                }
                mAgentWeb.getUrlLoader().loadUrl("about:blank");
                binding.layoutError.getRoot().setVisibility(View.GONE);
                DialogUtils.showLoadingDialog(this, getResources().getString(R.string.loading_msg));
                mAgentWeb.getUrlLoader().loadUrl(UserCacheUtils.getInstance().getRequestUrl() + "/mobile/index");
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Guards against being reached for another request code or after the callback has already
        // been answered.
        if (requestCode != RESULT_CODE || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-select results arrive as ClipData; each item's URI fills one slot of the
                // array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, it replaces the ClipData array with
                // a single URI. For example, two ClipData items plus a data string yield an array
                // of length 1.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Always answered, with null on cancel or error, and then cleared so the WebView can open
        // another chooser later.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;

    }

    @Override
    protected void initData() {
        // Asks the window to show a legacy menu key in the navigation bar before the update check
        // starts.
        showNavigationMenuKey(getWindow());
        // 后台静默更新
        CheckUpadateUtils.backgroupCheckUpdate(MainActivity.this, new CheckUpadateUtils.callback() {
            @Override
            public void haveError(String error) {

            }

            @Override
            public void haveUpdate(boolean haveUpdate) {

            }
        });

    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause and resumed before super.onResume; both are
        // skipped while no site has been loaded yet.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView through AgentWeb's lifecycle before the activity is torn down.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; zero until the first such press.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KLog.d("点击返回");
        // The page gets the back key while the bridge reports isExitApp as false: the WebView goes
        // back through its own history unless isBackUrl is true, in which case the page's
        // backPreviousPage handler is called.
        if (keyCode == KeyEvent.KEYCODE_BACK && bridgeWebViewClient != null && !bridgeWebViewClient.isExitApp()) {
            if (!bridgeWebViewClient.isBackUrl()) {
                // 网页内部回退处理
                mAgentWeb.getWebCreator().getWebView().goBack();
            } else {
                bridgeWebViewClient.callHandler("backPreviousPage", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });

            }
            return true;
        } else {//退出app

            long secondTime = System.currentTimeMillis();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Double-press exit: a press at 10000 ms shows the hint and stores firstTime; a
                // second press at 11500 ms gives a difference of 1500, under 2000, and exits the
                // app.
                if (secondTime - firstTime < 2000) {
                    ((MyApp) getApplication()).exitApp();
                    System.exit(0);
                    MtgUISDK.getInstance().unInitUISDK();
                } else {
                    ToastUtils.showShort(R.string.toast_help_black);
                    firstTime = System.currentTimeMillis();
                }
                // Back is reported as unhandled after both the hint and the exit branch; other
                // keys go to the default handling.
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
    }


    /*
     * 显示menu按键
     * */
    public static void showNavigationMenuKey(Window window) {
        // Two separate checks rather than if/else, so on API 22 and above both helpers run, while
        // API 14 to 21 runs only the flag-based one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            showNavigationLollipopMR1(window);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            showNavigationIceCreamSandwich(window);
        }
    }

    private static void showNavigationIceCreamSandwich(Window window) {
        try {
            // FLAG_NEEDS_MENU_KEY is not public API, so it is looked up by reflection; if the
            // field is missing, the stack trace is printed and the window is left unchanged.
            window.addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private static void showNavigationLollipopMR1(Window window) {
        try {
            // setNeedsMenuKey is a hidden Window method, so it is fetched by reflection and made
            // accessible before being invoked with the NEEDS_MENU_SET_TRUE value. Any reflection
            // failure is printed, and the window is left as it was.
            Method setNeedsMenuKey = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
            setNeedsMenuKey.setAccessible(true);
            setNeedsMenuKey.invoke(window, WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE").getInt(null));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
