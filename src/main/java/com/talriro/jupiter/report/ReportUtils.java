/*
 * Sends report data over HTTP: a blocking GET or POST with headers taken from a JSON string, and
 * an asynchronous upload of a log file as Base64 inside a JSON body. Both methods build requests
 * through OkHttpUtil. The synchronous method blocks the calling thread until the response body is
 * read. The upload uses the report server from WDService.mConfigInner unless the report gives its
 * own URL, and deletes the local file only after the server answers.
 */
package com.talriro.jupiter.report;

import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.builder.GetBuilder;
import com.talriro.jupiter.http.builder.PostStringBuilder;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.Base64Utils;
import com.talriro.jupiter.utils.FileUtils;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
    private static final String TAG = "ReportUtils";

    /**
     * get, post同步请求
     * requestType 为 1 时发 get 请求，否则发 post 请求；post 请求总是返回 "-1"
     */
    public static String httpSyncRequest(int requestType, String bodyUrl, String requestHeaders,
                                         String requestBody, int requestTimeout) {
        // Any requestType other than 1, including 0 or negative values, takes the POST branch.
        if (requestType == 1) {
            try {
                GetBuilder getBuilder = OkHttpUtil.get().url(bodyUrl);
                // requestHeaders must be a JSON object string such as {"token":"abc"}; each key
                // becomes one header whose value comes from optString, so a number is sent as its
                // text. Malformed JSON throws JSONException, which is caught below and turned into
                // "-1".
                if (!TextUtils.isEmpty(requestHeaders)) {
                    JSONObject jsonHeaders = new JSONObject(requestHeaders);
                    Iterator<String> keys = jsonHeaders.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonHeaders.optString(key);
                        getBuilder.addHeader(key, value);
                    }
                }

                // execute() blocks until the response arrives; a network failure lands in the
                // catch, so the method returns "-1" instead of throwing.
                Response execute = getBuilder.build().execute();
                ResponseBody body = execute.body();

                // The body text is returned for any HTTP status, not only 2xx; string() reads the
                // whole body and can be called only once.
                String httpResult = body.string();
                Log.d(TAG, "sendHttpReq httpSyncRequest get>>> " + httpResult);
                Logs.d(TAG, "sendHttpReq httpSyncRequest get>>> " + httpResult);
                return httpResult;
            } catch (Exception e) {
                e.printStackTrace();
                return "-1";
            }
        } else {
            // The builder is created outside the try, and the JSON media type and Content-Type
            // header are set before the caller's headers are added.
            PostStringBuilder postStringBuilder = OkHttpUtil.postString()
                    .url(bodyUrl)
                    .content(requestBody)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json");


            try {
                if (!TextUtils.isEmpty(requestHeaders)) {
                    JSONObject jsonHeaders = new JSONObject(requestHeaders);
                    Iterator<String> keys = jsonHeaders.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonHeaders.optString(key);
                        postStringBuilder.addHeader(key, value);
                    }
                }
                // A failure here is only printed, so the outcome of the POST shows only in the
                // logs.
                Response execute = postStringBuilder.build().execute();

                ResponseBody body = execute.body();

                String httpResult = body.string();
                Log.d(TAG, "sendHttpReq httpSyncRequest post>>> " + httpResult);
                Logs.d(TAG, "sendHttpReq httpSyncRequest post>>> " + httpResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "-1";
        }
    }

    /**
     * 操作日志上传文件
     */
    public static void uploadUserLogFile(final UserLogMonitorReport monitorReport) {

        // A null or empty filePath ends the upload before any request is built, because
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(monitorReport.filePath)) {
            Logs.e(TAG, "uploadUserLogFile path is empty");
            return;
        }

        if (!FileUtils.isFileExist(monitorReport.filePath)) {
            Logs.e(TAG, "uploadUserLogFile the origin file is not exist or not file");
            return;
        }

        // A non-empty requestBaseUrl replaces the whole URL, not only its base, so it must already
        // contain the full path.
        String requestUrl = WDService.mConfigInner.reportServer + "/monitor/userLog/upload";
        if (!TextUtils.isEmpty(monitorReport.requestBaseUrl)) {
            requestUrl = monitorReport.requestBaseUrl;
        }

        Logs.d(TAG, "uploadUserLogFile requestUrl  >>>  " + requestUrl);

        org.json.JSONObject paramJson = new org.json.JSONObject();
        // If a put throws JSONException, the fields after it are skipped, yet the request below is
        // still sent with the partial body.
        try {
            paramJson.put("reportKey", monitorReport.reportKey);
            paramJson.put("userKey", monitorReport.userKey);
            paramJson.put("appId", monitorReport.appId);

            paramJson.put("name", monitorReport.name);
            paramJson.put("type", monitorReport.type);
            paramJson.put("logTime", monitorReport.logTime);
            //日志内容  base64内容
            paramJson.put("content", Base64Utils.encodeBase64File(monitorReport.filePath));
            paramJson.put("deviceId", monitorReport.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logs.d(TAG, paramJson.toString());
        OkHttpUtil.postString()
                .url(requestUrl)
                .content(paramJson.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Content-Type", "application/json")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logs.d(TAG, "onError >>> " + e.getMessage());
                        Log.d("sendLog", "uploadUserLogFile  onError >>>" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logs.d(TAG, "onSuccess >>> " + response);
                        Log.d("sendLog", "uploadUserLogFile  onSuccess");
                        //删除文件
                        FileUtils.delFile(monitorReport.filePath);
                    }
                });
    }
}
