/*
 * Static string helpers. One splits a string into fixed-size chunks joined by a separator. One
 * truncates text to a display width where any char with code 128 or above counts as two units and
 * other chars as one, and appends "..." when it cuts. A private helper builds a random two-byte
 * GBK string.
 */
package tb.mtguiengine.mtgui.utils;

import android.text.TextUtils;

import java.util.Random;

public class MtgTextUtils {

    /**
     * Gives the chunk count as the ceiling of length / separatorNum. Example: "123456789" with 4
     * and "-" gives a count of 3; the first loop builds "1234-5678-" and the second appends "9".
     * separatorNum must be positive and originString non-empty.
     */
    public static String getSeparatorString(String originString, String separator, int separatorNum) {
        String separatorStr = "";
        int length = originString.length();
        int temp = length % separatorNum == 0 ? length / separatorNum : length / separatorNum + 1;
        int i;
        for (i = 0; i < (temp - 1); i++) {
            String start = originString.substring(i * separatorNum, i * separatorNum + separatorNum);
            separatorStr = separatorStr + start + separator;
        }
        for (i = temp - 1; i < temp; i++) {
            String stop = originString.substring(i * separatorNum, originString.length());
            separatorStr = separatorStr + stop;
        }
        return separatorStr;
    }

    /**
     * A string no longer than half the limit is returned as is, since it fits even if every char
     * is wide. Otherwise the loop sums widths and records the cut index where the width reaches
     * the limit, taking one more narrow char when one unit remains. Example: "abcdefgh" with 6
     * cuts after index 5 and gives "abcdef...". The dots are not counted in the width.
     */
    public static String textMaxLimit(String originStr, int maxCharNum) {
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }
        // 如果输入的字符串长度不足限制长度的一半,则不需要进行截取
        if (originStr.length() <= maxCharNum / 2) {
            return originStr;
        }
        // 当前需要展示的字符的长度
        int charNeedShow = 0;
        // 边界
        int boundary = 0;
        int newIndex = 0;
        for (int i = 0; i < originStr.length(); i++) {
            char charAt = originStr.charAt(i);
            int charCount = getCharCount(charAt);
            charNeedShow += charCount;
            if (maxCharNum == charNeedShow) {
                newIndex = i;
            }
            if (charNeedShow + 1 == maxCharNum) {
                newIndex = i + 1;
                if (isIndexOutOfBounds(newIndex, originStr)) {
                    break;
                }
                // 判断下一个字符是否为中文字符
                if (isChineseChar(originStr.charAt(newIndex))) {
                    newIndex = i;
                }
            }
            boundary = i;
        }
        String originTemp = originStr;
        // 如果字符串小于等于限制的最大长度,则正常展示入参字符串即可
        if (charNeedShow <= maxCharNum) {
            return originTemp;
        }
        newIndex++;
        // If the cut index falls past the end, the last index the loop reached is used instead.
        return originTemp.substring(0, isIndexOutOfBounds(newIndex, originStr) ? boundary : newIndex) + "...";
    }

    @SuppressWarnings("unused")
    private static String getRandomChar() {
        String str = "";
        Random random = new Random();

        // 区位码第一个
        int hh = 176 + Math.abs(random.nextInt(39));
        // 区位码第二个
        int ll = 161 + Math.abs(random.nextInt(93));

        byte[] b = {Integer.valueOf(hh).byteValue(), Integer.valueOf(ll).byteValue()};
        try {
            str = new String(b, "GBK");
        } catch (Exception ignored) {
            str = "错误";
        }

        return str;
    }

    private static int getCharCount(char c) {
        if (isChineseChar(c)) {
            return 2;
        } else {
            return 1;
        }
    }

    private static boolean isIndexOutOfBounds(int index, String str) {
        return TextUtils.isEmpty(str) || index >= str.length();
    }

    /**
     * Any char with code 128 or above counts, so accented Latin letters are also treated as wide.
     */
    private static boolean isChineseChar(char idxChar) {
        return idxChar >= 128;
    }
}
