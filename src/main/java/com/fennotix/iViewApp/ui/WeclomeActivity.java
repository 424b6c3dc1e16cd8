/*
 * Splash screen that keeps any URI the app was opened with, leaves any current meeting, and then
 * opens MainActivity, passing that URI along as an extra. On first launch it continues at once
 * only if the join-meeting permissions are already granted. Otherwise it shows a non-cancelable
 * dialog whose two buttons both clear the first-launch flag and then move on, OK after requesting
 * the permission list. startToMain waits three seconds on the normal path but skips the wait after
 * the dialog. nextToMain finishes this activity, and permission and activity results are passed to
 * PermissionUtils.
 */
package com.fennotix.iViewApp.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.app.MyApp;
import com.fennotix.iViewApp.base.BaseActivity;
import com.fennotix.iViewApp.databinding.ActivityWeclomeBinding;
import com.fennotix.iViewApp.utils.CheckUpadateUtils;
import com.fennotix.iViewApp.utils.KLog;
import com.fennotix.iViewApp.utils.PermissionUtils;
import com.fennotix.iViewApp.utils.RxUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;
import com.fennotix.iViewApp.utils.netchange.NetType;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ui.AlertDialog;

public class WeclomeActivity extends BaseActivity {

    private ActivityWeclomeBinding binding;

    private String joinMeetingInfo = null;

    private AlertDialog mAlerDialog;

    @Override
    public boolean getInitData() {
        // A launcher MAIN intent reaching an instance that is not the task root returns true here,
        // before the status bar change and without calling the base implementation.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    return true;
                }
            }
        }
        StatusBarUtil.setTranslucent(this);
        return super.getInitData();
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected void initData() {

        // The whole data URI is kept as a string for MainActivity; a launch without data leaves
        // joinMeetingInfo null, so nextToMain adds no extra.
        if (getIntent() != null) {
            Uri url = getIntent().getData();
            if (url != null) {
                joinMeetingInfo = url.toString();
                KLog.d("web js命令行 ："+joinMeetingInfo);
            }
        }

        // Any meeting is left before moving on to the main screen.
        MyApp.MEETINGKEIT.leaveMeeting();
        CheckUpadateUtils.clearShowMsg();

        if (UserCacheUtils.getInstance().isFiresApp()) {
            final WeclomeActivity activity = this;
            // With permissions already granted, the first launch takes the same delayed path as
            // later launches, after clearing the first-launch flag.
            if (PermissionUtils.getInstance().checkIsPermissionGrantedForList(this, PermissionUtils.PERMISSION_JOIN_MEETING)) {
                UserCacheUtils.getInstance().closeFirseApp();
                startToMain(true);
            } else {

                // The null check builds and shows the dialog at most once per activity instance.
                if (mAlerDialog == null) {
                    mAlerDialog = new AlertDialog(this)
                            .builder();
                    mAlerDialog.setGone()
                            .setMsg(getResources().getString(R.string.toast_go_to_settings_grant_permission_below_android6))

                            .setCancelable(false)
                            .setTitle(getResources().getString(R.string.dialog_permission_title))


                            .setPositiveButton(getResources().getString(R.string.bt_ok), (View v) -> {
                                // The flag is cleared on either button, so whether permissions end
                                // up granted does not decide whether it stays set.
                                UserCacheUtils.getInstance().closeFirseApp();
                                PermissionUtils.getInstance().checkSelfPermissions(activity, PermissionUtils.PERMISSION_LIST, new PermissionUtils.MtgPermissionListener() {
                                    @Override
                                    public void onPermissionGranted(List<String> permissions) {
                                        // Granted and denied both continue to the main screen
                                        // without the three-second wait.
                                        activity.startToMain(false);
                                    }

                                    @Override
                                    public void onPermissionDenied(List<String> permissions) {
                                        activity.startToMain(false);
                                    }
                                });
                            })

                            .setNegativeButton(getResources().getString(R.string.bt_cancle), (View v) -> {
                                UserCacheUtils.getInstance().closeFirseApp();
                                activity.startToMain(false);
                            }).show();
                }


            }
        } else {
            startToMain(true);
        }



    }

    @Override
    protected void initView() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_weclome);
        binding.name.setText(R.string.app_name);
        binding.imageView.setImageResource(R.mipmap.ic_launcher_foreground);
    }

    @Override
    protected void onNetChangeState(NetType netType) {

    }

    /**
     * With delay, a three-second timer calls nextToMain, and its error callback does too, so the
     * splash moves on either way; without delay it moves on at once.
     */
    final void startToMain(boolean delay) {
        final WeclomeActivity activity = this;
        if (delay) {
            Observable.timer(3, TimeUnit.SECONDS)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(aLong -> {
                        activity.nextToMain();
                    }, throwable -> {
                        activity.nextToMain();
                    });
        } else {
            activity.nextToMain();
        }
    }

    /**
     * finish() removes the splash from the back stack once MainActivity is started.
     */
    private void nextToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(joinMeetingInfo)) {
            intent.putExtra("web_js_join_meeting_id", joinMeetingInfo);
        }
        startActivity(intent);
        finish();
    }

    //权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed to PermissionUtils, which drives the listener given in initData.
        PermissionUtils.getInstance().onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another screen, such as settings, is reported to PermissionUtils with the
        // request code.
        PermissionUtils.getInstance().onBackActivityResult(this, requestCode);
    }
}
