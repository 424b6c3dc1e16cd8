/*
 * Answers the native SDK helper callbacks for monitoring: synchronous HTTP requests, log and file
 * uploads, location lookup and network diagnosis. The constructor registers the instance with
 * WDNativeManager, so native code can call it as soon as it is built. Log and file uploads zip the
 * file beside the original on a new thread and hand a UserLogMonitorReport to ReportUtils. Several
 * paths read appId, deviceId and log paths from WDService.mConfigInner, and only
 * reuploadNetStatusReports checks it for null first.
 */
package com.talriro.jupiter.local;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.netdiagnose.NetDiagnoseUtils;
import com.talriro.jupiter.report.ReportUtils;
import com.talriro.jupiter.report.UserLogMonitorReport;
import com.talriro.jupiter.utils.InfoUtils;
import com.talriro.jupiter.utils.LocationUtils;
import com.talriro.jupiter.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LocalMonitorManager implements SdkHelperListener {

    private static final String TAG = "LocalMonitorManager";

    /**
     * Set lazily by getInstance; the context of the first caller is the one kept.
     */
    private static LocalMonitorManager mLocalMonitorManager;
    private Context context;
    private LocationUtils locationUtils;
    private Gson mGson;

    // 网络诊断及诊断文件的重新上传
    private NetDiagnoseUtils netDiagnoseUtils;

    /**
     * Building an instance registers it with the native layer straight away, through
     * registerMonitorReportSDKHelper.
     */
    public LocalMonitorManager(Context context) {
        this.context = context;
        locationUtils = new LocationUtils(context);
        registerMonitorReportSDKHelper();
        netDiagnoseUtils = new NetDiagnoseUtils();
    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore the context they pass.
     */
    public static LocalMonitorManager getInstance(Context context) {
        if (mLocalMonitorManager == null) {
            mLocalMonitorManager = new LocalMonitorManager(context);
        }
        return mLocalMonitorManager;
    }

    private Gson getParser() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * 重新上传待上传的网络状况检测文件
     * @param context
     */
    public void reuploadNetStatusReports(Context context) {
        // Without the config there is no appId, so nothing is re-uploaded.
        if (WDService.mConfigInner != null) {
            Log.i(TAG, "reuploadNetStatusReports");
            netDiagnoseUtils.reUploadFiles(context, InfoUtils.getCurrentUserId(context),
                    WDService.mConfigInner.appId);
        }
    }

    // 注册网络监测上报相关的回调接口
    public void registerMonitorReportSDKHelper() {
        WDNativeManager.registerSdkHelper(this);
    }

    // 网络监测上报用的同步HTTP请求
    @Override
    public String sendHttpReq(final int requestMethod, final String url, final String header, final String body, final int timeOut) {
        Log.d(TAG, "sendHttpReq >>> requestMethod : " + requestMethod + " | url : " + url
                + " | header : " + header + " | body : " + body + " | timeOut : " + timeOut);
        // Runs on the calling thread and returns ReportUtils' response string; every argument is
        // passed through unchanged after being logged.
        return ReportUtils.httpSyncRequest(requestMethod, url, header, body, timeOut);
    }

    /**
     * 上传日志文件
     * @param url  : 上传用的url
     * @param date : 需要上传的日志文件的日期
     */
    @Override
    public void sendLog(final String url, final String date) {
        // The work runs on a new thread, so this returns before the upload, and failures show up
        // only in the log.
        Log.i(TAG, "sendLog >>> url:" + url + " >>><<< date:" + date);
        new Thread() {
            @Override
            public void run() {
                // With logFilePath "/l", namePrefix "p" and date "d", this gives "/l/p_d.xlog",
                // and the zip below becomes "/l/p_d.zip".
                String filename = WDService.mConfigInner.logFilePath + File.separator + WDService.mConfigInner.namePrefix + "_" + date + ".xlog";
                Log.d(TAG, "filePath >>> " + filename);
                File file = new File(filename);
                if (file.exists()) {
                    // replace removes every ".xlog" in the path, not only the one at the end.
                    String absFileName = filename.replace(".xlog", "");
                    Log.d(TAG, "absFileName >>> " + absFileName);
                    String zipfilename = absFileName + ".zip";
                    FileOutputStream fous = null;
                    try {
                        fous = new FileOutputStream(new File(zipfilename));
                        ZipUtils.toZip(filename, fous, true);

                        // The upload name is the file name up to its first dot, so "p_d.xlog"
                        // becomes "p_d.zip"; a date that contains a dot would cut it shorter.
                        String fileName = file.getName().split("[.]")[0] + ".zip";
                        UserLogMonitorReport report = new UserLogMonitorReport(zipfilename,
                                String.valueOf(System.currentTimeMillis()), InfoUtils.getCurrentUserId(context),
                                WDService.mConfigInner.appId, fileName, 1, date, WDService.mConfigInner.deviceId);
                        Log.i(TAG, "report = " + report.toString());
                        // requestBaseUrl is set before the upload, so the url given by the native
                        // layer decides where the report goes.
                        report.requestBaseUrl = url;
                        ReportUtils.uploadUserLogFile(report);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "FileNotFoundException");
                    }
                } else {
                    Log.d(TAG, "File Not Exist" + filename);
                }
            };
        }.start();
    }

    @Override
    public void sendFile(final String url, final String filePath) {
        Log.d(TAG, "sendFile >>> url:" + url + " >>><<< filePath:" + filePath);
        new Thread() {
            @Override
            public void run() {
                File file = new File(filePath);
                // Unlike sendLog, a missing file is skipped without a log line, and the report
                // below carries an empty date.
                if (file.exists()) {
                    // Cuts the file name at its first dot and keeps the directory, so the zip
                    // sits beside the file.
                    String absFileName = new File(file.getParentFile(), file.getName().split("[.]")[0]).getPath();
                    Log.d(TAG, "absFileName = " + absFileName);
                    String zipName = absFileName + ".zip";
                    Log.d(TAG, "zipPath = " + zipName);
                    FileOutputStream fous = null;
                    try {
                        fous = new FileOutputStream(new File(zipName));
                        ZipUtils.toZip(filePath, fous, true);
                        // Same first-dot rule: "a.b.txt" gives the upload name "a.zip" and the zip
                        // path "<dir>/a.zip".
                        String fileName = file.getName().split("[.]")[0] + ".zip";
                        Log.d(TAG, "fileName = " + fileName);
                        UserLogMonitorReport report = new UserLogMonitorReport(zipName,
                                String.valueOf(System.currentTimeMillis()), InfoUtils.getCurrentUserId(context),
                                WDService.mConfigInner.appId, fileName, 1, "", WDService.mConfigInner.deviceId);
                        report.requestBaseUrl = url;
                        ReportUtils.uploadUserLogFile(report);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "FileNotFoundException");
                    }
                }
            };
        }.start();
    }

    @Override
    public String getLocation() {
        Log.d(TAG, "getLocation");
        return locationUtils.getLocationStr(null);
    }

    @Override
    public void checkNetStatus() {
        Logs.logInfo(TAG, "startCheckNetStatus");
        netDiagnoseUtils.startDiagnose(context, WDService.mConfigInner.appId);
    }
}
