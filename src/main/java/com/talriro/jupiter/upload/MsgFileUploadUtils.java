/*
 * Uploads the file attached to a chat message and reports the outcome through a
 * FileUploadListener. uploadFile skips a message id that is already in flight and derives the file
 * name and biz code from the listener's bean. It then signs the sorted parameters with an MD5
 * digest over them plus the configured sign key, and hands everything to OkHttpUtil. The HTTP
 * callback clears the in-flight mark, parses the body into FileUploadResponseBean and, on success,
 * writes the file id and a download URL back into the same bean. Server addresses and keys come
 * from WDService.mConfigInner, which must be set before any call.
 */
package com.talriro.jupiter.upload;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.bean.FileUploadResponseBean;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.OkProgressListener;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MsgFileUploadUtils {

    private static final String TAG = "MsgFileUploadUtils";
    /**
     * Created eagerly when the class loads; every caller shares this instance and its uploadList.
     */
    private static MsgFileUploadUtils mInstance = new MsgFileUploadUtils();

    public static MsgFileUploadUtils getInstance() {
        return mInstance;
    }

    /**
     * Holds "<msgId>_" keys of uploads in progress, such as "42_" for message 42. An entry is
     * added just before the request and removed in either callback.
     */
    private List<String> uploadList = Collections.synchronizedList(new ArrayList<String>());

    private String getUploadFileRequestUrl() {
        // File.separator serves as the URL slash, so a fileRequestServer of S gives
        // S/external/uploadfile.
        String requestUrl = WDService.mConfigInner.fileRequestServer + File.separator + "external/uploadfile";
        Logs.d(TAG, "getUploadFileRequestUrl:" + requestUrl);
        return requestUrl;
    }

    private String getFileLoadUrl(String fileId) {
        // Builds the download address from fileLoadServer and the server-issued file id; for
        // example, S and abc give S/abc.
        String requestUrl = WDService.mConfigInner.fileLoadServer + File.separator + fileId;
        Logs.d(TAG, "getFileLoadUrl:" + requestUrl);
        return requestUrl;
    }

    /**
     * Returns null for null or empty input, otherwise a TreeMap copy ordered by the comparator
     * below. That comparator matches String natural order, which is case-sensitive, so uppercase
     * keys sort before lowercase ones.
     */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * synchronized covers only the check-and-add; the callbacks remove entries from the OkHttp
     * thread, so uploadList is a synchronized list.
     */
    public synchronized void uploadFile(final Integer msgId, final FileUploadListener listener) {
        // The duplicate check runs first, and the mark is added only after every early return, so
        // a rejected call leaves no stale entry behind.
        if (uploadList.contains(msgId + "_")) {
            Logs.e(TAG, "uploadFile Failed because of uploadList.contains(msgId) is true");
            return;
        }
        if (listener == null || listener.getBean() == null) {
            Logs.e(TAG, "uploadFile failed because of listener == null || listener.getBean() == null");
            return;
        }
        Logs.e(TAG, listener.getBean().filePath);
        // split takes a regex, and for '/' that is the literal slash. For example, /sdcard/a/b.jpg
        // gives b.jpg as its last piece, while a path made only of slashes gives an empty array
        // and is rejected below.
        String[] fileNames = listener.getBean().filePath.split(File.separator);
        if (fileNames == null || fileNames.length == 0) {
            Logs.e(TAG, "uploadFile failed because of fileNames == null || fileNames.length == 0");
            return;
        }
        String filename = fileNames[fileNames.length - 1];
        String bizCode = WDProperites.getRealBizCodeByChatTypeAndMsgType(listener.getBean().chatType, listener.getBean().fileType);
        Map<String, String> param = new TreeMap<String, String>();
        param.put("orginFileName", filename);
        param.put("bizCode", bizCode);
        param.put("appkey", WDService.mConfigInner.appKey);
        Map<String, String> parameters = sortMapByKey(param);
        // Key order is appkey, bizCode, orginFileName, so with values K, B and F the loop builds
        // appkey=K&bizCode=B&orginFileName=F& before the trailing & is cut.
        String preStr = "";
        for (Map.Entry entry : parameters.entrySet()) {
            System.out.println(entry.getKey() + " " + entry.getValue());
            preStr += entry.getKey() + "=" + entry.getValue() + "&";
        }
        if (TextUtils.isEmpty(preStr)) {
            Logs.e(TAG, "uploadFile failed because of TextUtils.isEmpty(preStr) is true");
            return;
        }
        // The isEmpty check above keeps substring from running on an empty string.
        preStr = preStr.substring(0, preStr.length() - 1);
        // logged before the sign key is appended so the key stays out of the log
        Logs.e(TAG, "preStr:" + preStr);
        // The sign key is appended with no separator. The MD5 of the whole string becomes the
        // signature passed to uploadFile, alongside the raw filename, bizCode and appkey.
        preStr += WDService.mConfigInner.kanoSignKey;
        preStr = MD5Utils.getMD5Format(preStr);
        Logs.e(TAG, "preStr MD5:" + preStr);
        uploadList.add(msgId + "_");
        // Progress updates are ignored; only the Callback reports back to the listener.
        OkHttpUtil.getInstance().uploadFile(getUploadFileRequestUrl(), new OkProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean isDone) {
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears the in-flight mark first so a retry for the same message can start, then
                // reports a fixed network-error text instead of the exception message.
                uploadList.remove(msgId + "_");
                e.printStackTrace();
                Log.e(TAG, "uploadFile onError ---> Throwable:" + e.getMessage());
                Logs.e(TAG, "uploadFile onError ---> Throwable:" + e.getMessage());
                listener.onUploadFileFailed(listener.getBean(), "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // A failure while reading the body goes through onFailure, which also clears
                    // the mark, so the listener gets exactly one failure callback.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.e(TAG, "uploadFile onSuccess ---> result:" + response);
                Logs.e(TAG, "uploadFile onSuccess ---> result:" + response);
                // The HTTP status is not checked: any body goes to Gson, and success is decided
                // only by isUploadSuccess on the parsed bean.
                uploadList.remove(msgId + "_");

                FileUploadResponseBean fileUploadResponseBean = null;
                try {
                    fileUploadResponseBean = new Gson().fromJson(result, FileUploadResponseBean.class);
                } catch (JsonParseException e) {
                    Logs.e(TAG, "uploadFile parse failed:" + e.getMessage());
                }
                // A non-JSON body throws JsonSyntaxException, caught above, and an empty body gives
                // null. Either way the listener gets a failure callback, and the in-flight mark is
                // already cleared.
                if (fileUploadResponseBean == null) {
                    listener.onUploadFileFailed(listener.getBean(), "网络异常");
                    return;
                }
                if (fileUploadResponseBean.isUploadSuccess()) {
                    // Writes the result into the listener's own bean, so onUploadFileSuccess
                    // receives the object the caller supplied, now carrying kanoFileId and its
                    // download URL.
                    listener.getBean().kanoFileId = fileUploadResponseBean.data.kanoFileId;
                    listener.getBean().fileUrl = getFileLoadUrl(fileUploadResponseBean.data.kanoFileId);
                    listener.onUploadFileSuccess(listener.getBean());
                } else {
                    // The server's message text is forwarded as the failure reason.
                    listener.onUploadFileFailed(listener.getBean(), fileUploadResponseBean.message);
                }
            }
        }, filename, bizCode,
                preStr, WDService.mConfigInner.appKey, new File(listener.getBean().filePath));
    }

}
