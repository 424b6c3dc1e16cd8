/*
 * Checks a batch of Android permissions for an Activity, asks the system for the missing ones, and
 * reports the results to one listener held on a shared singleton. checkSelfPermissions splits the
 * input into granted and missing lists. It starts a system request for the missing ones and hands
 * the granted ones to the listener right away. The host Activity must pass its permission results
 * to onPermissionResult and its activity results to onBackActivityResult. If the dialog flag is
 * on, denied permissions produce a guide dialog whose positive button opens a maker-specific
 * settings page, and on return the cached list is checked again after a short delay.
 */
package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one listener, one dialog flag and one cached list at a time, so each new check replaces
 * the state of any earlier one still waiting for results.
 */
public class SccPermissionUtils {
    /**
     * Read once when the class loads; goToPermissionPage compares it with exact, case-sensitive
     * strings.
     */
    private static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;

    private static final String TAG = SccPermissionUtils.class.getSimpleName();


    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static SccPermissionUtils mInstance;

    /**
     * Passed to ActivityCompat.requestPermissions; onPermissionResult ignores results that carry
     * any other code.
     */
    private static final int    PERMISSION_REQUEST_CODE = 101;

    //拒绝权限后是否弹窗提示
    private boolean mIsShowDialogAfterDenied;
    /**
     * Replaced on every checkSelfPermissions call and reused by the delayed recheck in
     * onBackActivityResult.
     */
    private MtgPermissionListener mListener;
    /**
     * Passed to the settings-page helpers; onBackActivityResult only rechecks when it receives
     * this code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 201;
    /**
     * Set by onPermissionResult to that round's denials, or by invokePermissionGrantedCode when
     * the listener throws. While it is still null, onBackActivityResult does not recheck.
     */
    private List<String> mDeniedPermissionsAfterSet; // 开启权限设置页的时候缓存

    /**
     * Delay in milliseconds before the recheck that follows a return from the settings page.
     */
    private static final long CHECK_REPEAT_TIME = 200;


    /**
     * The guide dialog message is content 1, then the numbered permission names, then content 2.
     */
    private static final String GUIDE_DIALOG_TITLE = "权限申请";
    private static final String GUIDE_DIALOG_CONTENT_1 = "请确保应用已开启以下权限：";
    private static final String GUIDE_DIALOG_CONTENT_2 = "\n您可在系统设置中开启";
    private static final String GUIDE_DIALOG_BUTTON_POSITIVE = "去设置";
    private static final String GUIDE_DIALOG_BUTTON_NEGATIVE = "暂不";

    /**
     * Display names appended by getDeniedPermissionNames, one per matched permission.
     */
    private static final String PERMISSION_NAME_CALENDAR = "日历相关权限";
    private static final String PERMISSION_NAME_CAMERA = "相机相关权限";
    private static final String PERMISSION_NAME_CONTACT = "联系人相关权限";
    private static final String PERMISSION_NAME_ADDRESS = "位置相关权限";
    private static final String PERMISSION_NAME_MICROPHONE = "麦克风权限";
    private static final String PERMISSION_NAME_USER_PHONE = "电话相关权限";
    private static final String PERMISSION_NAME_SENSOR = "传感器相关权限";
    private static final String PERMISSION_NAME_SMS = "短信相关权限";
    private static final String PERMISSION_NAME_SD_CARD = "存储卡相关权限";


    private SccPermissionUtils() {
    }

    /**
     * The outer test skips the lock once the instance exists. The inner test stops two threads
     * that both saw null from each building an instance.
     */
    public static SccPermissionUtils getInstance() {
        if (mInstance == null) {
            synchronized (SccPermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new SccPermissionUtils();
                }
            }
        }
        return mInstance;

    }

    /**
     * onPermissionGranted is passed the granted permissions and onPermissionDenied the denied
     * ones. onPermissionIntercepted is passed the granted list when onPermissionGranted throws.
     */
    public interface MtgPermissionListener {
        void onPermissionGranted(List<String> deniedPermissions);

        void onPermissionDenied(List<String> deniedPermissions);

        void onPermissionIntercepted(List<String> interceptedPermissions);
    }

    /**
     * 判断是否已经全部打开权限
     *
     * @param context                 上下文
     * @param isShowDialogAfterDenied 是否在拒绝权限后弹窗提示
     * @param requestPermissions      需要请求的权限
     */
    public void checkSelfPermissions(final Context context,
                                     final boolean isShowDialogAfterDenied,
                                     String[] requestPermissions,
                                     MtgPermissionListener listener) {
        // A null or non-Activity context, or an Activity that is already finishing, throws before
        // any listener or flag state changes.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("current context should be an instance of Activity !");
        }

        final Activity activity = (Activity) context;

        if (activity.isFinishing()) {
            throw new IllegalStateException("current context should not at finishing state !");
        }

        List<String> permissionsGranted = new ArrayList<>();  // 已经打开的权限
        List<String> permissionsDenied = new ArrayList<>();   // 被拒绝的权限

        // 在权限处理完毕后，调用
        this.mListener = listener;
        // Stored before the request starts, so the later onPermissionResult call, which arrives
        // through the Activity, uses this call's flag and listener.
        this.mIsShowDialogAfterDenied = isShowDialogAfterDenied;

        // Example: if CAMERA is already granted and RECORD_AUDIO is not, CAMERA goes to the
        // granted list and RECORD_AUDIO to the denied list.
        for (String permission : requestPermissions) {
            if (checkIsPermissionGratned(activity, permission)) {
                permissionsGranted.add(permission);
            } else {
                permissionsDenied.add(permission);
            }
        }

        // 执行被拒绝的权限
        if (!permissionsDenied.isEmpty()) {
            // On API 23 and above this only starts the system prompt, and its answer comes back
            // later through onPermissionResult. The granted callback below therefore runs before
            // the denied permissions are settled.
            requestPermissions(activity, permissionsDenied);

        }

        // 执行获得授权的权限
        if (!permissionsGranted.isEmpty()) invokePermissionGrantedCode(activity, permissionsGranted);

    }


    /**
     * If the listener's onPermissionGranted throws, the exception is logged and
     * onPermissionIntercepted receives the same list. With the dialog flag on, that list is also
     * cached for the recheck and shown in the guide dialog.
     */
    private void invokePermissionGrantedCode(Activity activity, List<String> permissionsGranted) {
        try {
            if (mListener != null) {
                if (!permissionsGranted.isEmpty()) {
                    mListener.onPermissionGranted(permissionsGranted);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "权限执行过程异常,执行onPermissionIntercepted(...)回调：------>" + e.toString());

            if (mListener != null) {
                mListener.onPermissionIntercepted(permissionsGranted);
            }


            if (mIsShowDialogAfterDenied) {
                if (!permissionsGranted.isEmpty()) {
                    // Cached so that returning from the settings page rechecks these same
                    // permissions.
                    mDeniedPermissionsAfterSet = permissionsGranted;
                    showDialogAfterDenied(activity, mDeniedPermissionsAfterSet);
                }
            }
        }
    }

    /**
     * Skipped for an empty list, so onPermissionDenied never receives zero entries.
     */
    private void invokePermissionDeniedCode(List<String> permissionsDenied) {
        if (mListener != null) {
            if (!permissionsDenied.isEmpty()) {
                mListener.onPermissionDenied(permissionsDenied);
            }
        }

    }

    @SuppressLint("NewApi")
    private boolean checkIsPermissionGratned(Activity context, String permission) {
        // From API 23 the runtime grant state is read through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED ? false : true;
        }

        try {

            // Below API 23 the package manager's answer for this app's own package is used. Any
            // exception makes the method return false.
            int checkResult = context.getPackageManager().checkPermission(permission,
                    context.getApplication().getPackageName());
            return checkResult == PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 请求权限
     */
    private void requestPermissions(Activity activity, final List<String> permissions) {

        // The request API takes an array, so the list is copied into one of the same size.
        String[] permissionsNeedCheck = permissions.toArray(new String[permissions.size()]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result arrives in the Activity's onRequestPermissionsResult, which must pass it
            // to onPermissionResult along with this request code.
            ActivityCompat.requestPermissions(activity, permissionsNeedCheck, PERMISSION_REQUEST_CODE);

        } else {

            // Below API 23 there is no runtime prompt, so when the flag is on the missing
            // permissions go straight to the guide dialog. No denied callback fires on this path.
            if (mIsShowDialogAfterDenied) {
                if (!permissions.isEmpty()) {
                    showDialogAfterDenied(activity, permissions);
                }
            }

        }
    }


    /**
     * Called from the Activity's onActivityResult. The recheck runs only for
     * REQUEST_PERMISSION_SETTING, and only once a denied list has been cached.
     */
    public void onBackActivityResult(final Activity activity, int requestCode) {
        Log.d(TAG, "onBackActivityResult ---> requestCode:" + requestCode);

        if (requestCode == REQUEST_PERMISSION_SETTING && mDeniedPermissionsAfterSet != null) {

            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one, such as the main thread. The recheck waits CHECK_REPEAT_TIME
            // milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the cache when the task runs, not when it was posted. It then reruns
                    // the full check with the stored flag and listener, which can start a new
                    // request and show a new dialog.
                    String[] checkPermissions = mDeniedPermissionsAfterSet.toArray(new String[mDeniedPermissionsAfterSet.size()]);
                    checkSelfPermissions(activity, mIsShowDialogAfterDenied, checkPermissions, mListener);
                }
            }, CHECK_REPEAT_TIME);
        }
    }


    /**
     * 权限回调的接口，放到Activity中
     *
     * @param activity     上下文
     * @param requestCode  请求code
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    public void onPermissionResult(Activity activity,
                                   int requestCode,
                                   @NonNull String[] permissions,
                                   @NonNull int[] grantResults) {
        // Results for other request codes, and results with no entries, are dropped without any
        // callback.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            List<String> grantedPermissions = new ArrayList<>();

            // permissions and grantResults are parallel arrays, so index i in one matches index i
            // in the other.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];

                if (grantResult == PackageManager.PERMISSION_GRANTED)
                    grantedPermissions.add(permission);
                else deniedPermissions.add(permission);

            }

            // 执行获得授权的权限
            invokePermissionGrantedCode(activity, grantedPermissions);

            // 执行被拒绝的权限
            invokePermissionDeniedCode(deniedPermissions);

            // Replaces the cache with this round's denials, even when that list is empty. A later
            // return from settings then rechecks only these permissions.
            this.mDeniedPermissionsAfterSet = deniedPermissions;
            if (mIsShowDialogAfterDenied) {
                if (!deniedPermissions.isEmpty()) {
                    showDialogAfterDenied(activity, mDeniedPermissionsAfterSet);
                }
            }

        }
    }

    /**
     * 拒绝权限后执行，显示提示，打来权限设置页面
     * 不管是在拒绝时就提示，还是用户拒绝后，系统不再询问，都走这个方法。
     *
     * @param context
     * @param deniedPermissions
     */
    private void showDialogAfterDenied(final Activity context, List<String> deniedPermissions) {
        // The click handler reaches the Activity through this SoftReference. When the Activity is
        // already finishing, the method returns without showing a dialog.
        final SoftReference<Activity> activitySRF = new SoftReference<Activity>(context);
        if (activitySRF.get().isFinishing()) return;
        // Example message: content 1, then a line "1." with the camera name, then content 2, when
        // only CAMERA was denied.
        AlertDialog builder = new AlertDialog.Builder(activitySRF.get()).setMessage(
                GUIDE_DIALOG_CONTENT_1
                        + getDeniedPermissionNames(activitySRF.get(), deniedPermissions)
                        + GUIDE_DIALOG_CONTENT_2
        ).setPositiveButton(GUIDE_DIALOG_BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The Activity is checked again before leaving for settings, because the button
                // can be pressed after the Activity has begun finishing.
                if (activitySRF == null || activitySRF.get().isFinishing()) return;
                // 跳转到系统的【应用权限设置】界面
                goToPermissionPage(activitySRF.get());
            }
        }).setNegativeButton(GUIDE_DIALOG_BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
            // Declining or cancelling only closes the dialog. No callback fires, and the cached
            // list stays for any later recheck.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).create();
        builder.setTitle(GUIDE_DIALOG_TITLE);
        builder.show();
        // AlertDialog buttons exist only after show(), which is why the colors are set after that
        // call.
        builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        // Touching outside the dialog no longer closes it; the back key still cancels it.
        builder.setCanceledOnTouchOutside(false);
    }

    /**
     * 通知系统设置修改权限
     *
     * @param context
     */
    private void goToPermissionPage(Activity context) {

        Log.d(TAG, "jumpPermissionPage --- name : " + DEVICE_MANUFACTURER);
        // Exact matches pick a maker-specific helper, and any other value, including different
        // casing, falls through to the generic app settings page. Each helper receives
        // REQUEST_PERMISSION_SETTING, the code that onBackActivityResult waits for.
        switch (DEVICE_MANUFACTURER) {
            case "Xiaomi":
                SccPageIntentUtils. goXiaoMiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "Meizu":
                SccPageIntentUtils.goMeizuManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "HUAWEI":
                SccPageIntentUtils.goHuaWeiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "vivo":
                SccPageIntentUtils.goVivoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "OPPO":
                SccPageIntentUtils.goOppoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            default:
                SccPageIntentUtils.goAppSettingActivity(context, REQUEST_PERMISSION_SETTING);
                break;
        }
    }


    /**
     * Each recognised permission adds its own numbered line, so related permissions repeat a name.
     * For example, READ_CALENDAR and WRITE_CALENDAR give "\n1." and "\n2." each followed by the
     * calendar name. Permissions outside these cases add nothing, and an empty list returns an
     * empty string.
     */
    private String getDeniedPermissionNames(Activity context, List<String> deniedPermissions) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Starts at 1 and advances only when a permission matches, so the numbering has no gaps
        // for unmatched entries.
        int count = 1;
        for (String permission : deniedPermissions) {
            switch (permission) {

                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_CALENDAR);
                    break;
                }

                case Manifest.permission.CAMERA: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_CAMERA);
                    break;
                }

                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_CONTACT);
                    break;
                }

                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_ADDRESS);
                    break;
                }

                case Manifest.permission.RECORD_AUDIO: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_MICROPHONE);
                    break;
                }

                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.ADD_VOICEMAIL:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_USER_PHONE);
                    break;
                }

                case Manifest.permission.BODY_SENSORS: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_SENSOR);
                    break;
                }

                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_SMS);
                    break;
                }

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    stringBuilder.append("\n" + (count++) + "." + PERMISSION_NAME_SD_CARD);
                    break;
                }
            }
        }
        // The result begins with a newline whenever anything matched, which puts the first item
        // below content 1.
        return stringBuilder.toString();
    }

}
