/*
 * Runs a runtime permission flow for an activity. checkSelfPermissions splits the requested
 * permissions into already granted and still needed, asks the system for the rest, and calls the
 * listener once every one is granted. The host activity must forward its permission results to
 * onPermissionResult and its activity results to onBackActivityResult. Denied permissions lead to
 * a non-cancelable guide dialog whose button opens a settings page chosen by manufacturer;
 * returning from that page triggers a delayed recheck of the whole list. The shared instance keeps
 * the listener, the lists and a counter of dialogs shown, which changes the dialog wording after
 * the first.
 */
package tb.mtguiengine.mtgui.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;

@SuppressWarnings("unused")
public class MtgPermissionUtils {

    private static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;
    private static final String TAG = MtgPermissionUtils.class.getSimpleName();
    private static MtgPermissionUtils mInstance;
    /**
     * At most one guide dialog is tracked. It is dismissed before a new request or a new dialog.
     */
    private AlertDialog permissionDialog;
    private MtgPermissionListener mListener;
    /**
     * Recreated by each checkSelfPermissions call and merged in onPermissionResult. Its size is
     * compared with mAllNeedGrantedPermissions to decide when the listener fires.
     */
    private List<String> mAlreadyGrantedPermissions;
    /**
     * Permissions denied in the latest system result. While non-null, onBackActivityResult
     * schedules a recheck.
     */
    private List<String> mDeniedPermissionsAfterSet;
    private String[] mAllNeedGrantedPermissions;
    /**
     * Set to true by each checkSelfPermissions call; it gates every guide dialog.
     */
    private boolean mIsShowDialogAfterDenied;
    /**
     * Counts guide dialogs over the instance's lifetime and is never reset. Any value above 1
     * switches to the second wording.
     */
    private int mCountDialogAfterDenied;
    private String mAppName;
    /**
     * Delay in milliseconds before rechecking after returning from settings.
     */
    private static final long CHECK_REPEAT_TIME = 200L;
    /**
     * Passed to every settings page and matched in onBackActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 0xC9;
    /**
     * Matched in onPermissionResult; results with other codes are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Fragments 1 and 2 frame the permission names in the first dialog; fragments 3 and 4 frame
     * them in later dialogs.
     */
    private static final String GUIDE_DIALOG_CONTENT_1 = "需要获取";
    private static final String GUIDE_DIALOG_CONTENT_2 = "权限，用于保障音视频通话及应用正常运行。";
    private static final String GUIDE_DIALOG_CONTENT_3 = "由于获取不了";
    private static final String GUIDE_DIALOG_CONTENT_4 = "权限，无法正常使用";

    /**
     * Display names, one per permission group, chosen in getDeniedPermissionNames.
     */
    private static final String PERMISSION_NAME_MICROPHONE = "启用录音";
    private static final String PERMISSION_NAME_CALENDAR = "日历";
    private static final String PERMISSION_NAME_CAMERA = "调用摄像头";
    private static final String PERMISSION_NAME_CONTACT = "联系人";
    private static final String PERMISSION_NAME_ADDRESS = "位置";
    private static final String PERMISSION_NAME_USER_PHONE = "拨打电话";
    private static final String PERMISSION_NAME_SENSOR = "传感器";
    private static final String PERMISSION_NAME_SMS = "短信";
    private static final String PERMISSION_NAME_SD_CARD = "存储空间";

    private MtgPermissionUtils() {
    }

    /**
     * Lazily creates the shared instance under a class lock.
     */
    public static MtgPermissionUtils getInstance() {
        if (mInstance == null) {
            synchronized (MtgPermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new MtgPermissionUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws unless the context is a live, non-finishing Activity. Every call resets the flow's
     * state, so only the latest request and listener are tracked.
     */
    public void checkSelfPermissions(Context context, String[] permissions, @NonNull MtgPermissionListener listener) {

        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("current context should be an instance of Activity !");
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            throw new IllegalStateException("current context should not at finishing state !");
        }

        mAlreadyGrantedPermissions = new ArrayList<>();
        List<String> permissions2Apply = new ArrayList<>();
        mListener = listener;
        mIsShowDialogAfterDenied = true;
        // The app name is read here once and used in both dialog wordings.
        mAppName = context.getResources().getString(R.string.app_name);
        mAllNeedGrantedPermissions = permissions;
        for (String permission : permissions) {
            boolean isPermissionGranted = checkIsPermissionGratned(activity, permission);
            if (isPermissionGranted) {
                mAlreadyGrantedPermissions.add(permission);
            } else {
                permissions2Apply.add(permission);
            }
        }
        // When anything is missing the system request goes out and the size check below fails, so
        // the listener waits for onPermissionResult. An empty array requests nothing; 0 equals 0,
        // but the empty list keeps the listener from being called.
        if (!permissions2Apply.isEmpty()) {
            requestPermissions(activity, permissions2Apply);
        }
        if (mAlreadyGrantedPermissions.size() == mAllNeedGrantedPermissions.length) {
            invokePermissionGrantedCode(activity, mAlreadyGrantedPermissions);
        }
    }

    /**
     * Uses the list from the last checkSelfPermissions call. If any permission is still missing it
     * requests the whole list again, not only the missing ones.
     */
    private void reCheckAllPermissionsBySystem(Activity activity) {
        List<String> permissions2Apply = new ArrayList<>();
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissionsByApply = new ArrayList<>();
        for (String permission : mAllNeedGrantedPermissions) {
            permissions2Apply.add(permission);
            boolean isPermissionGranted = checkIsPermissionGratned(activity, permission);
            if (isPermissionGranted) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissionsByApply.add(permission);
            }
        }
        if (!deniedPermissionsByApply.isEmpty()) {
            requestPermissions(activity, permissions2Apply);
        }

        if (grantedPermissions.size() == mAllNeedGrantedPermissions.length) {
            invokePermissionGrantedCode(activity, grantedPermissions);
        }
    }

    private void invokePermissionGrantedCode(Activity activity, List<String> allGrantedPermissions) {
        try {
            // The listener fires only if every permission is granted. If it throws, the
            // permissions passed in are added to the denied list and the guide dialog is shown;
            // the list is created here if onPermissionResult has not set it yet.
            if (mListener != null && !allGrantedPermissions.isEmpty()) {
                mListener.onPermissionGranted(allGrantedPermissions);
            }
        } catch (Exception ignored) {
            Log.e(TAG,"权限执行过程异常,执行onPermissionIntercepted(...)回调：------>" + ignored.toString());
            if (mIsShowDialogAfterDenied && !allGrantedPermissions.isEmpty()) {
                if (mDeniedPermissionsAfterSet == null) {
                    mDeniedPermissionsAfterSet = new ArrayList<>();
                }
                for (String permission : allGrantedPermissions) {
                    if (!mDeniedPermissionsAfterSet.contains(permission)) {
                        mDeniedPermissionsAfterSet.add(permission);
                    }
                }
                showDialogAfterDenied(activity, mDeniedPermissionsAfterSet);
            }
        }
    }

    /**
     * From API 23 this checks the runtime grant. Below that it asks PackageManager about the app's
     * own package, and any exception counts as not granted.
     */
    private boolean checkIsPermissionGratned(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            try {
                PackageManager pkm = activity.getPackageManager();
                return pkm.checkPermission(permission, activity.getApplication().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Any visible guide dialog is closed before asking again.
     */
    private void requestPermissions(Activity activity, List<String> permissions) {
        // 先关掉之前弹出的权限提示框
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        String[] permissionsToApply = permissions.toArray(new String[permissions.size()]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissionsToApply, PERMISSION_REQUEST_CODE);
        } else {
            // below 6.0, show the guide dialog directly
            if (mIsShowDialogAfterDenied) {
                if (!permissions.isEmpty()) {
                    showDialogAfterDenied(activity, permissions);
                }
            }
        }
    }

    /**
     * Acts only on the settings request code, and only after a system result has set the denied
     * list. new Handler() binds to the calling thread's looper, so call this on a looper thread.
     */
    public void onBackActivityResult(final Activity context, int requestCode) {
        Log.d(TAG, "onBackActivityResult ---> requestCode:" + requestCode);
        if (requestCode == REQUEST_PERMISSION_SETTING && mDeniedPermissionsAfterSet != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reCheckAllPermissionsBySystem(context);
                }
            }, CHECK_REPEAT_TIME);
        }
    }

    /**
     * An empty grantResults array leaves all state unchanged. permissions[i] is paired with
     * grantResults[i].
     */
    public void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                List<String> deniedPermissionsByApply = new ArrayList<>();
                List<String> grantedPermissionsByApply = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissionsByApply.add(permission);
                    } else {
                        deniedPermissionsByApply.add(permission);
                    }
                }
                // Replaces rather than merges, so the denied list reflects only this result.
                mDeniedPermissionsAfterSet = deniedPermissionsByApply;

                // combine all granted permission to one list
                for (String permission : grantedPermissionsByApply) {
                    if (!mAlreadyGrantedPermissions.contains(permission)) {
                        mAlreadyGrantedPermissions.add(permission);
                    }
                }

                if (mAlreadyGrantedPermissions.size() == mAllNeedGrantedPermissions.length) {
                    invokePermissionGrantedCode(activity, mAlreadyGrantedPermissions);
                }

                // Shows the guide dialog for this result's denied permissions, even when some were
                // granted at the same time.
                if (mIsShowDialogAfterDenied) {
                    if (!deniedPermissionsByApply.isEmpty()) {
                        showDialogAfterDenied(activity, deniedPermissionsByApply);
                    }
                }
            }

        }
    }

    /**
     * The counter is increased before the finishing check, so a skipped dialog still moves later
     * dialogs to the second wording. The message is built before any old dialog is replaced.
     */
    private void showDialogAfterDenied(Activity activity, List<String> deniedPermissions) {
        mCountDialogAfterDenied++;
        final SoftReference<Activity> activitySRF = new SoftReference<>(activity);
        if (activitySRF.get().isFinishing()) return;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.mtgui_dialog_permission,
                new LinearLayout(activity), false);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);

        tvContent.setText(getDeniedPermissionNames(activitySRF.get(), deniedPermissions));
        // here to check repeat
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new AlertDialog.Builder(activity).setView(dialogView).create();

        // The confirm button opens settings while the activity is alive and then dismisses the
        // dialog. Because the dialog is not cancelable, this button is its only in-dialog exit.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activitySRF != null && !activitySRF.get().isFinishing()) {
                    goToPermissionPage(activitySRF.get());
                }
                permissionDialog.dismiss();
            }
        });
        permissionDialog.setCancelable(false);
        // The dialog is built but never shown when the activity is finishing or already destroyed.
        if (activity instanceof Activity) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        permissionDialog.show();
    }

    /**
     * Compares Build.MANUFACTURER exactly and case-sensitively. Any other value opens the generic
     * app settings page. Every branch passes REQUEST_PERMISSION_SETTING so the return can be
     * matched.
     */
    private void goToPermissionPage(Activity activity) {
        Log.d(TAG, "jumpPermissionPage --- name : " + DEVICE_MANUFACTURER);
        switch (DEVICE_MANUFACTURER) {
            case "HUAWEI":
                MtgPageIntentUtils.goHuaWeiManager(activity, REQUEST_PERMISSION_SETTING);
                break;
            case "Xiaomi":
                MtgPageIntentUtils.goXiaoMiManager(activity, REQUEST_PERMISSION_SETTING);
                break;
            case "Meizu":
                MtgPageIntentUtils.goMeizuManager(activity, REQUEST_PERMISSION_SETTING);
                break;
            case "OPPO":
                MtgPageIntentUtils.goOppoManager(activity, REQUEST_PERMISSION_SETTING);
                break;
            case "vivo":
                MtgPageIntentUtils.goVivoManager(activity, REQUEST_PERMISSION_SETTING);
                break;
            default:
                MtgPageIntentUtils.goAppSettingActivity(activity, REQUEST_PERMISSION_SETTING);
                break;
        }
    }

    /**
     * Builds a styled message: the prefix, separators and tail are black, and the names use the
     * dialog color. The first dialog reads app name + fragment 1 + names + fragment 2; later
     * dialogs read fragment 3 + names + fragment 4 + app name. Permissions with no mapped name add
     * no text. Names are not deduplicated, so READ and WRITE_EXTERNAL_STORAGE each add 存储空间.
     */
    private SpannableStringBuilder getDeniedPermissionNames(Activity activity, List<String> deniedPermissions) {
        SpannableStringBuilder naviPermissionMessage;
        if (mCountDialogAfterDenied > 1) {
            naviPermissionMessage = new SpannableStringBuilder(GUIDE_DIALOG_CONTENT_3);
        } else {
            naviPermissionMessage = new SpannableStringBuilder(mAppName + GUIDE_DIALOG_CONTENT_1);
        }
        naviPermissionMessage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)), 0, naviPermissionMessage.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        boolean isAdFirstOne = false;
        for (String permission : deniedPermissions) {
            String permissionName = null;
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    permissionName = PERMISSION_NAME_CALENDAR;
                    break;
                case Manifest.permission.CAMERA:
                    permissionName = PERMISSION_NAME_CAMERA;
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    permissionName = PERMISSION_NAME_CONTACT;
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permissionName = PERMISSION_NAME_ADDRESS;
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionName = PERMISSION_NAME_MICROPHONE;
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.ADD_VOICEMAIL:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    permissionName = PERMISSION_NAME_USER_PHONE;
                    break;
                case Manifest.permission.BODY_SENSORS:
                    permissionName = PERMISSION_NAME_SENSOR;
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS:
                    permissionName = PERMISSION_NAME_SMS;
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionName = PERMISSION_NAME_SD_CARD;
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(permissionName)) {
                int nameStart;
                // Each name after the first is preceded by 、.
                if (isAdFirstOne) {
                    nameStart = naviPermissionMessage.length();
                    naviPermissionMessage.append("、");
                    naviPermissionMessage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)), nameStart, naviPermissionMessage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                nameStart = naviPermissionMessage.length();
                naviPermissionMessage.append(permissionName);
                naviPermissionMessage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mtgui_dialog_permissio_text_color)), nameStart, naviPermissionMessage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            isAdFirstOne = true;
        }
        int nameStart = naviPermissionMessage.length();
        if (mCountDialogAfterDenied > 1) {
            naviPermissionMessage.append(GUIDE_DIALOG_CONTENT_4 + mAppName + "。");
        } else {
            naviPermissionMessage.append(GUIDE_DIALOG_CONTENT_2);
        }
        naviPermissionMessage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)), nameStart, naviPermissionMessage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return naviPermissionMessage;
    }

    /**
     * Receives the list of granted permissions; on the checkSelfPermissions and onPermissionResult
     * paths this is the utility's own list object.
     */
    public interface MtgPermissionListener {
        void onPermissionGranted(List<String> allGrantedPermissions);
    }
}
