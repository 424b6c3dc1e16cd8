/*
 * Carries one day directory from NetStatusFileManager to the re-upload request. It holds the
 * directory name, the file names in it, and content, which generateContent fills with all the
 * files joined together, encoded as UTF-8 and then Base64.
 */
package com.talriro.jupiter.netdiagnose;

import android.text.TextUtils;

import com.talriro.jupiter.utils.Base64Utils;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;

public class ReUploadFileBean {
    private static final String TAG = "ReUploadFileBean";
    public String dirName; //文件夹名字
    public String[] logFiles; //该文件夹下的所有log

    public String content;

    /**
     * 整合dirname下的所有文件到content
     */
    public void generateContent() {
        if (TextUtils.isEmpty(dirName) || logFiles == null) {
            Log.i(TAG, "generateContent dirName is Empty or logFiles is null");
            return;
        }
        // With no files, content stays null. Each file's text is followed by three newlines before
        // the whole buffer is encoded.
        if(logFiles.length == 0) return;

        StringBuffer stringBuffer = new StringBuffer();
        for (String item : logFiles) {
            String contentItem = NetStatusFileManager.file2String(item, dirName);
            stringBuffer.append(contentItem);
            stringBuffer.append("\n\n\n");
        }

        //这里最好使用 utf-8
        try {
            String string2Base64 = stringBuffer.toString();
            byte[] bytes = string2Base64.getBytes("utf-8");
            content = Base64Utils.encode(bytes);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
