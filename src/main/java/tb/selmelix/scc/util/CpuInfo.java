/*
 * Reads CPU details from Linux procfs and sysfs on Android: core count, per-core minimum and
 * maximum frequencies, selected /proc/cpuinfo fields and a usage percentage. getCpuInfo is the
 * aggregate path. It calls getCoreCount, parses the text of /proc/cpuinfo, reads each core's
 * frequency limits through a cat subprocess and adds getMaxCpuFreq, returning everything as one
 * JSON string. getCpuUsage keeps the previous /proc/stat counters in static fields, so each result
 * depends on the call before it and the first call only primes them. Failures are mostly swallowed
 * and show up as NONE, -1, "N/A", "" or partly filled results.
 */
package tb.selmelix.scc.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CpuInfo {
    /**
     * Sentinel returned by the counting and frequency methods when a value could not be
     * determined.
     */
    public static final int NONE = -1;

    //需要保存一个历史的cpu总时间
    private static long prevTotalTime;
    /**
     * Busy ticks (user, nice, system) from the previous getCpuUsage call. Together with
     * prevTotalTime this forms one baseline shared by every caller, and a zero total means no
     * sample has been taken yet.
     */
    private static long prevWorkTime;


    /**
     * Used by countCpuDirs to decide which entries under /sys/devices/system/cpu are counted.
     */
    private static final FileFilter cpuDirFilter = new CpuDirFilter();

    //CPU最大频率
    public static int getMaxCpuFreq() {
        // Stays NONE if no core's sysfs file can be read and /proc/cpuinfo yields no cpu MHz
        // value; an IOException returns the largest value found so far.
        int result = NONE;
        try {
            FileInputStream fis;

            // Core indexes 0 to cpuCount-1 are probed; a NONE count skips the loop and goes
            // straight to the /proc/cpuinfo fallback.
            int cpuCount = getCoreCount();

            for (int i = 0; i < cpuCount; i++) {

                String fPath = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";

                File f = new File(fPath);
                // A missing or unreadable file for one core is skipped rather than ending the
                // scan.
                if (!f.exists()) {
                    continue;
                }

                if (!f.canRead()) {
                    continue;
                }

                fPath = f.getAbsolutePath();
                byte[] buffer = new byte[128];

                int maxFreq = -1;
                fis = new FileInputStream(fPath);
                try {
                	fis.read(buffer);
                    int idx;
                    // Only the leading run of digits is kept, which drops the trailing newline. An
                    // empty file gives idx 0, so parseInt("") throws and that core is skipped.
                    for (idx = 0; Character.isDigit(buffer[idx]) && idx < 128; idx++) {
                    }
                    Integer freq = Integer.parseInt(new String(buffer, 0, idx));
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                } catch (NumberFormatException e) {
                    //pass
                } finally {
                    fis.close();
                }
                // The largest value across cores wins: cores reporting 1800000 and 2400000 give
                // 2400000.
                if (maxFreq > result) {
                    result = maxFreq;
                }
            }

            if (result == -1) {
                //没有可读的cpu[x]频率文件时，改从/proc/cpuinfo的cpu MHz读取
                int maxMHZ = result;
                fis = new FileInputStream("/proc/cpuinfo");
                try {
                    // The MHz figure is scaled by 1000 to match the kHz unit of the sysfs files,
                    // so "cpu MHz : 1190.400" gives 1190000. A missing key yields -1 * 1000 =
                    // -1000, which is not above -1, so the result stays NONE.
                    int tempMHZ = findIntValueForKey("cpu MHz", fis) * 1000;
                    if (tempMHZ > maxMHZ) {
                        maxMHZ = tempMHZ;
                    }
                } finally {
                    fis.close();
                }
                result = maxMHZ;
            }
            return result;
        } catch (IOException e) {
            //pass
        }
        return result;
    }

    /**
     * Returns the trimmed stdout of cat on the core's cpuinfo_max_freq. It returns "" if cat
     * prints nothing and "N/A" if the process cannot be started or read. trim() also strips the
     * zero bytes left in the unused part of the 24-byte buffer.
     */
    private static String readMaxFreqRaw(int cpuIndex) {
        InputStream in = null;
        Process process = null;
        String raw = "";
        try {
            String cpuFreq = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", cpuIndex);
            String[] args = {"/system/bin/cat", cpuFreq};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            process = processBuilder.start();
            in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                raw = raw + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            raw = "N/A";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return raw.trim();
    }

    /**
     * Same steps as readMaxFreqRaw, applied to cpuinfo_min_freq.
     */
    private static String readMinFreqRaw(int cpuIndex) {
        InputStream in = null;
        Process process = null;
        String raw = "";
        try {
            String cpuFreq = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq", cpuIndex);
            String[] args = {"/system/bin/cat", cpuFreq};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            process = processBuilder.start();
            in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                raw = raw + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            raw = "N/A";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return raw.trim();
    }

    private static String readCurFreqRaw(int cpuIndex) {
        String raw = "N/A";
        BufferedReader bufferedReader = null;
        String cpuFreq = String.format("/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq", cpuIndex);
        try {
            FileReader fileReader = new FileReader(cpuFreq);
            bufferedReader = new BufferedReader(fileReader);
            raw = bufferedReader.readLine().trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return raw;
    }

    /**
     * Returns the non-empty lines of /proc/cpuinfo joined with "\n"; on failure it returns
     * whatever was read before the error, possibly "".
     */
    private static String readCpuInfoText() {
        FileReader fileReader = null;
        StringBuffer txtBuf = new StringBuffer();
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(lineStr)) {
                    txtBuf.append(lineStr + "\n");
                }
            }
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return txtBuf.toString();
    }

    public static String getCpuInfo() {
        int cpuCoreNum = getCoreCount();
        String txt = readCpuInfoText();
        // Splitting on runs of newlines also drops any blank lines.
        String[] lines = txt.split("\\n+");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpuCoreNum", cpuCoreNum);
            List<String> bogoMIPSs = new ArrayList<String>();
            for (String line : lines) {
                String name;
                String value;
                String[] pairs;

                // In this else-if chain a line feeds at most one key, tested in the order
                // Hardware, Processor, BogoMIPS. Matching is case-sensitive, so lowercase
                // "processor" lines are ignored, and a key seen on several lines keeps its last
                // value.
                if (line.contains("Hardware")) {
                    // The split happens at the first colon followed by whitespace, so "Hardware\t:
                    // X" gives the name "Hardware" after trimming the tab padding. The value "X"
                    // is kept untrimmed.
                    pairs = line.split(":\\s", 2);
                    if (pairs.length >= 2) {
                        name = pairs[0].trim();
                        value = pairs[1];
                        jsonObject.put(name, value);
                    }
                } else if (line.contains("Processor")) {
                    pairs = line.split(":\\s", 2);
                    if (pairs.length >= 2) {
                        name = pairs[0].trim();
                        value = pairs[1];
                        jsonObject.put(name, value);
                    }
                } else if (line.contains("BogoMIPS")) {
                    pairs = line.split(":\\s", 2);
                    if (pairs.length >= 2) {
                        value = pairs[1];
                        bogoMIPSs.add(value);
                    }
                }
            }

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < cpuCoreNum; i++) {

                String minFreq = readMinFreqRaw(i);
                String maxFreq = readMaxFreqRaw(i);
                JSONObject freqJsonObj = new JSONObject();
                freqJsonObj.put("cpuIndex", "cpu" + i);
                freqJsonObj.put("minFreq", minFreq);
                freqJsonObj.put("maxFreq", maxFreq);

                // Core i takes the i-th BogoMIPS line. With fewer lines, such as one line for 8
                // cores, every core beyond them gets the first line; with no lines the key is
                // omitted.
                int size = bogoMIPSs.size();
                if (size > i) {
                    freqJsonObj.put("BogoMIPS", bogoMIPSs.get(i));
                } else if (size > 0) {
                    freqJsonObj.put("BogoMIPS", bogoMIPSs.get(0));
                }
                jsonArray.put(freqJsonObj);
            }
            jsonObject.put("cpuFreq", jsonArray);
            // getMaxCpuFreq reads the sysfs files again itself and gives kHz or NONE.
            jsonObject.put("cpuMaxFreq", getMaxCpuFreq());

        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //获得CPU核心数
    public static int getCoreCount() {
        // API 10 and below report one core without probing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cpuCount = NONE;
        try {
            // The methods are tried in order: possible, then present, then a directory count, each
            // only if the earlier one returned NONE.
            cpuCount = countCpusFromFile("/sys/devices/system/cpu/possible");
            if (cpuCount == NONE) {
                cpuCount = countCpusFromFile("/sys/devices/system/cpu/present");
            }
            if (cpuCount == NONE) {
                cpuCount = countCpuDirs();
            }
        } catch (SecurityException e) {
            //pass
        } catch (NullPointerException e) {
            //pass
        }
        // A SecurityException or NullPointerException leaves NONE; for example, listFiles in
        // countCpuDirs returns null when the directory cannot be listed.
        return cpuCount;
    }


    public static float getCpuUsage() {
        RandomAccessFile reader = null;

        float usaged;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");

            // The first line of /proc/stat is the aggregate "cpu" line, giving user, nice, system,
            // idle, iowait, irq, softirq and later fields in ticks.
            String load = reader.readLine();

            // The limit of 9 keeps tokens 0 to 7 separate. The space run after "cpu" counts as one
            // separator, so toks[1] is user.
            String[] toks = load.split("[ ]+", 9);

            // Busy time counts user, nice and system only; idle, iowait, irq and softirq are added
            // only to the total.
            long currworkTime = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]);

            long currtotalTime = currworkTime + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);

            reader.close();

            // The first call stores the baseline and returns 0, because there is no interval yet.
            if (0 == prevTotalTime) {//第一次调用
                prevTotalTime = currtotalTime;
                prevWorkTime = currworkTime;
                return 0.0f;
            }
            long divTotalTime = currtotalTime - prevTotalTime;

            long divWorkTime = currworkTime - prevWorkTime;
            // This is the share of busy ticks in the interval. For example, a previous total of
            // 1000 and work of 300, followed by 1200 and 350, gives 100*50/200 = 25.0. The float
            // cast makes this float division, so a zero interval throws no exception, and results
            // are clamped to the range 0 to 100.
            usaged = (float) (100 * divWorkTime) / divTotalTime;
            if (usaged > 100.0f) {
                usaged = 100.0f;
            } else if (usaged < 0.0f) {
                usaged = 0.0f;
            }

            // The baseline only advances after a successful read, so the next call measures from
            // here.
            prevTotalTime = currtotalTime;
            prevWorkTime = currworkTime;
            return usaged;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The IOException path returns 0 and leaves the baseline unchanged.
        return 0.0f;
    }

    private static int countCpusFromFile(String file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedReader buf = new BufferedReader(new InputStreamReader(fis));
            String fileContents = buf.readLine();
            buf.close();
            // An empty file makes readLine return null, which parseCpuRange maps to NONE.
            return parseCpuRange(fileContents);
        } catch (IOException e) {
            return NONE;
        } finally {
            try { if (fis != null) fis.close(); } catch(IOException e) {/*Do Nothing*/}
        }
    }

    private static int parseCpuRange(String cpuRange) {
        // Only a single range starting at 0 is accepted, so "0-7" gives 7 + 1 - 0 = 8. Values such
        // as "0" or "0-3,5" give NONE, and the caller falls back to the next source.
        if (cpuRange != null && cpuRange.matches("0-[\\d]+$")) {
            int cpuStart = 0;
            int cpuEnd = Integer.valueOf(cpuRange.substring(2)) + 1;
            return cpuEnd - cpuStart;
        } else {
            return NONE;
        }
    }

    private static int countCpuDirs() {
        File cpuInfo = new File("/sys/devices/system/cpu/");
        File[] filesOrDirs = cpuInfo.listFiles(cpuDirFilter);
        return filesOrDirs.length;
    }

    /**
     * Searches only the first read of at most 1024 bytes for a line starting with key and returns
     * the first integer after it on that line. It returns -1 when the key is not found, the stream
     * is empty, or an IOException or unparsable number occurs.
     */
    public static int findIntValueForKey(String key, FileInputStream fis) {
        final int BUFF_LENGTH = 1024;
        byte[] buffer = new byte[BUFF_LENGTH];
        int idx, residx;

        try {
            residx = fis.read(buffer);

            for (idx = 0; idx < residx; idx++) {
                // Position 0 and each byte after a newline count as line starts; idx is moved past
                // the newline before the comparison.
                if (buffer[idx] == '\n' || idx == 0) {
                    if (buffer[idx] == '\n') idx++;
                    for (int kidx = idx; kidx < residx; kidx++) {
                        if (buffer[kidx] != key.charAt(kidx - idx)) {
                            break;
                        }
                        // A full match passes parseIntAt the index of the key's last character, so
                        // "cpu MHz\t: 1190.400" yields 1190.
                        if (kidx - idx == (key.length() - 1)) {
                            return parseIntAt(buffer, kidx);
                        }
                    }
                }
            }
            return -1;

        } catch (IOException e) {
            return -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Skips non-digits from kidx until a digit appears, returning -1 if the line ends first. The
     * digit run stops at the first non-digit, so any decimal part is dropped.
     */
    private static int parseIntAt(byte[] buffer, int kidx) {

        final int BUFF_LENGTH = 1024;
        for (; kidx < BUFF_LENGTH; kidx++) {
            if (buffer[kidx] == '\n') {
                return -1;
            } else if (Character.isDigit(buffer[kidx])) {
                int endidx;
                for (endidx = kidx + 1; endidx < BUFF_LENGTH; endidx++) {
                    if (!Character.isDigit(buffer[endidx])) {
                        break;
                    }
                }
                // The deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0
                // maps each byte directly to one char.
                return Integer.parseInt(new String(buffer, 0, kidx, endidx - kidx));
            }
        }

        return -1;
    }
}
