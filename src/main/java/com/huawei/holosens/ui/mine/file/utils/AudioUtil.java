/*
 * Formats a millisecond duration as zero-padded minutes and seconds, written as minutes'seconds''.
 */
package com.huawei.holosens.ui.mine.file.utils;

public class AudioUtil {
    public static String formatDuration(long duration) {
        // Anything up to and including one second, zero and negatives too, is shown as one second
        // rather than "00'00''".
        if (duration <= 1000) {
            return "00'01''";
        }
        // Minutes are not wrapped into hours and only values below 10 are padded. For example,
        // 3725000 ms gives m=62, s=5 and "62'05''".
        long m = duration / 1000 / 60;
        long s = duration / 1000 % 60;
        StringBuilder sb = new StringBuilder();
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        sb.append("'");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        sb.append("''");
        return sb.toString();
    }
}
