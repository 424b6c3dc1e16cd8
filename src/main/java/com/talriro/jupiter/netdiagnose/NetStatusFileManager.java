/*
 * Stores diagnosis reports as text files under path, day directory and file name, and serves them
 * back for upload and deletion, all through static methods that share one static path. createFile
 * and writeFileContent write a report, while getBytes and the two file2String methods read one
 * back. getTotalReUploadBeans prunes old day directories, deletes stray plain files and wraps each
 * remaining directory in a ReUploadFileBean, and the delFile overloads remove what the server
 * accepted. Every path is built from path at call time, so setParentPath needs to run before these
 * calls.
 */
package com.talriro.jupiter.netdiagnose;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理类
 */
public class NetStatusFileManager {
    private static final String TAG = "NetStatusFileManager";
    private static final int OUT_OF_DAYS = 10;

    /**
     * Default root, built from the platform data directory and used until setParentPath receives a
     * non-empty path.
     */
    public static final String TALRIRO_NET_DIAGNOSE_FILE_PATH = Environment.getDataDirectory() + "/netdiagnose/";
    private static String path;

    static {
        path = TALRIRO_NET_DIAGNOSE_FILE_PATH;
    }

    /**
     * 设置父目录路径
     */
    public static void setParentPath(String parentPath) {
        // An empty argument keeps the current root. Otherwise netdiagnose/ is added with exactly
        // one separator, so a/b and a/b/ both give a/b/netdiagnose/.
        if (!TextUtils.isEmpty(parentPath)) {
            if (parentPath.endsWith(File.separator)) {
                path = parentPath + "netdiagnose/";
            } else {
                path = parentPath + "/netdiagnose/";
            }

        }
    }

    /**
     * 删除超过一定时间的文件
     */
    private static void deleteFilesOutOfTime() {
        try {
            File[] uploadDiry = getTotalUnUploadDirs();
            if (uploadDiry == null || uploadDiry.length == 0) return;

            // Ten days in milliseconds is 864,000,000, which fits in an int before widening to
            // long. The cutoff is formatted with the same day format used for directory names and
            // parsed as a number, so a directory is removed when its parsed name is smaller than
            // the cutoff.
            long previousTime = System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000;
            String outOfDirTimeStr = DateUtils.timestampToStringYMD(previousTime);
            Log.i(TAG, "outTimeDayStr >>> " + outOfDirTimeStr);

            long outOfLong = Long.parseLong(outOfDirTimeStr);
            Log.i(TAG, "outTimeDay >>> " + outOfLong);

            for (File item : uploadDiry) {
                if (item.isDirectory()) {
                    // A directory name that is not a number throws here, and the outer catch then
                    // ends the sweep for all remaining directories.
                    long item2long = Long.parseLong(item.getName());
                    if (outOfLong > item2long) {
                        deleteDirFile(item);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件
     */
    public static boolean deleteDirFile(File need2Del){
        //判断目录或文件是否存在
        if (!need2Del.exists()) {  // 不存在返回 false
            return false;
        } else {
            //判断是否为文件
            if (need2Del.isFile()) {  // 为文件时调用删除文件方法
                return need2Del.delete();
            } else { //为目录时调用删除目录方法
                // Children are removed depth-first and their results ignored. The return value
                // reports only whether this item itself was deleted, which fails if any child
                // remained.
                File[] files = need2Del.listFiles();
                for (File file : files) {
                    deleteDirFile(file);
                }
            }
            return need2Del.delete();
        }
    }

    public static boolean createFile(String fileName, String timeDorName, String content) {
        Boolean isCreateOK = false;

        //1.获得并创建文件夹
        String filePath = path ;
        // The day directory is created on demand, so the first report of a day also creates its
        // directory.
        filePath += timeDorName + File.separator;
        File timeDor = new File(filePath);
        if (!timeDor.exists()) {
            timeDor.mkdirs();
        }

        String fullFileName = filePath + fileName;
        File file = new File(fullFileName);

        //2.写入文件
        try {
            // An existing file is left untouched and false is returned. True means createNewFile
            // ran without throwing; the flag is set before the content is written.
            if (!file.exists()) {
                file.createNewFile();//创建文件
                isCreateOK = true;
                writeFileContent(fullFileName, content);//写入文件
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCreateOK;
    }

    public static boolean writeFileContent(String filepath, String newstr) throws IOException {
        Boolean bool = false;
        // Existing lines are read back and rejoined with the platform line separator, then the new
        // text plus \r\n is appended and the whole file is rewritten. For a freshly created empty
        // file, the result is just the content plus \r\n.
        String filein = newstr + "\r\n";
        String temp = "";

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            File file = new File(filepath);
            //将文件读入输入流
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();

            // 保存该文件原有的内容
            while ((temp = br.readLine()) != null) {
                buffer.append(temp);
                buffer.append(System.getProperty("line.separator"));
            }
            buffer.append(filein);

            fos = new FileOutputStream(file);
            pw = new PrintWriter(fos);
            pw.write(buffer.toString().toCharArray());
            pw.flush();
            bool = true;
        } catch (Exception e) {
            // Errors while reading or writing are only logged and give false; only errors from
            // closing the streams reach the caller.
            Log.e(TAG, e.getMessage());
        } finally {
            //关闭输入输出流
            if (pw != null) {
                pw.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (br != null) {
                br.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        return bool;
    }

    public static File[] getTotalUnUploadDirs() {
        // Lists both directories and plain files under the root, and gives null when the root does
        // not exist.
        File[] totalFileDirs = new File(path).listFiles();
        return totalFileDirs;
    }

    /**
     * 获取网络诊断文件
     */
    public static byte[] getBytes(String fileName, String timeDirName) {
        String fullPath = path + timeDirName + File.separator + fileName;
        String text = file2String(new File(fullPath));
        byte[] bytes = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the bytes are always the
            // UTF-8 form of file2String's text.
            bytes = text.getBytes("utf-8"); //这里最好使用 utf-8
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String file2String(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Each line is preceded by the line separator, so lines a and b become separator,
                // a, separator, b: one leading break and no trailing one. A missing or unreadable
                // file yields an empty string.
                stringBuilder.append(System.getProperty("line.separator") + line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String file2String(String fileName, String timeDirName) {
        String fullPath = path + timeDirName + File.separator + fileName;
        File file = new File(fullPath);
        // Unlike the File overload, this returns null when the path is not an existing regular
        // file.
        if (!file.exists() || !file.isFile()) return null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "";
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(System.getProperty("line.separator") + line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * 删除文件
     */
    public static void delFile(String fileName, String timeDirName) {
        // Only a regular file is removed; a missing file is ignored without error.
        String fullPath = path + timeDirName + File.separator + fileName;
        Log.i(TAG, "delFile >>> absPath:" + fullPath);
        File file = new File(fullPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 重新上传时，获得所有目录，将所有目录封装成一个个javaBean
     */
    public static List<ReUploadFileBean> getTotalReUploadBeans() {
        //先删除一定时间的文件
        deleteFilesOutOfTime();

        //找到所有文件夹
        File[] totalUnUploadDirs = getTotalUnUploadDirs();
        // Pruning has already run at this point, so expired directories are neither wrapped nor
        // uploaded.
        if (totalUnUploadDirs != null && totalUnUploadDirs.length != 0) {
            List<ReUploadFileBean> reUploadFileBeans = new ArrayList<>();

            for (File item : totalUnUploadDirs) {
                if (item.exists() && item.isDirectory()) {

                    ReUploadFileBean reUploadFileBean = new ReUploadFileBean();
                    reUploadFileBean.dirName = item.getName();
                    reUploadFileBean.logFiles = item.list();//目录下所有文件
                    reUploadFileBean.generateContent();

                    //封装完成，添加到集合里
                    reUploadFileBeans.add(reUploadFileBean);
                } else { //如果不是文件夹的话，删除文件
                    // Plain files at the root are not part of the day layout and are deleted.
                    if (item.exists()) {
                        item.delete();
                    }
                }

            }

            return reUploadFileBeans;
        }

        // Null when the root is missing or empty; an empty list when the root held only plain
        // files.
        return null;
    }

    /**
     * 删除指定文件或文件夹
     */
    public static void delFile(ReUploadFileBean reUploadFileBean) {
        if(reUploadFileBean == null || TextUtils.isEmpty(reUploadFileBean.dirName)) return;

        // Today's directory may still receive new reports, so only the files captured in logFiles
        // are removed from it; any earlier day is deleted whole.
        String currentTimeDirName = DateUtils.timestampToStringYMD(System.currentTimeMillis());
        if (!currentTimeDirName.equals(reUploadFileBean.dirName)) { //直接删除文件夹
            File dir = new File(path + reUploadFileBean.dirName);
            if (dir.exists() && dir.isDirectory()) {
                deleteDirFile(dir);
            }
        } else { //当前文件夹的话要删除文件夹里面的logfiles
            if (reUploadFileBean.logFiles != null) {
                for (String item : reUploadFileBean.logFiles) {
                    delFile(item, reUploadFileBean.dirName);
                }
            }

        }

    }


}
