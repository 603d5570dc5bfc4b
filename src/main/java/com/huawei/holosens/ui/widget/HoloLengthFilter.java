/*
 * Limits the total width of text entered into a field, where a char counts 1 if it encodes to one
 * UTF-8 byte and 2 otherwise. The constructor fixes the width budget. filter then measures the
 * text that will stay around the edit and accepts, rejects or shortens the incoming text, with
 * truncateToWidth doing the shortening.
 */
package com.huawei.holosens.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class HoloLengthFilter implements InputFilter {
    /**
     * 长度约束类型 CH表示中文
     */
    public static final int CONSTRAINT_TYPE_CH = 2;

    public @interface ConstraintType {
    }

    public final int maxLength;

    /**
     * For example, max 5 with CONSTRAINT_TYPE_CH gives maxLength 10, room for five wide chars or
     * ten narrow ones; any other type keeps max unchanged.
     */
    public HoloLengthFilter(int max, @ConstraintType int type) {
        int maxLength = max;
        if(type == CONSTRAINT_TYPE_CH) {
            //如果是约束中文，则长度翻倍
            maxLength = max * 2;
        }
        this.maxLength = maxLength;
    }

    /**
     * 获取char的宽度
     *
     * @param c char
     * @return 1或2
     */
    public final int getCharWidth(char c) {
        //字符在UTF-8编码下的字节长度 一般英文和数字是1 中文是3
        int strLen = String.valueOf(c).getBytes(StandardCharsets.UTF_8).length;
        // ASCII yields 1, and any multi-byte char, such as a CJK char taking 3 bytes, yields 2.
        return strLen < 2 ? 1 : 2;
    }

    /**
     * 获取字符串的宽度
     *
     * @param text 字符串
     * @return 字符串宽度
     */
    public final int getStringWidth(String text) {
        // Null or empty text has width 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        char[] chars = text.toCharArray();
        int stringWidth = 0;
        for (char c : chars) {
            stringWidth += getCharWidth(c);
        }
        return stringWidth;
    }

    public final String truncateToWidth(String text, int width) {
        int tempWidth = 0;
        StringBuilder sBuilder = new StringBuilder();
        char[] chars = text.toCharArray();
        for (char c : chars) {
            // Stops at the first char that would overflow, so a narrower char further on is not
            // squeezed in.
            if (tempWidth + getCharWidth(c) > width) {
                break;
            }
            tempWidth += getCharWidth(c);
            sBuilder.append(c);
        }
        // Drops a trailing high surrogate so a surrogate pair is never split in half.
        if (sBuilder.length() > 0 && Character.isHighSurrogate(sBuilder.charAt(sBuilder.length() - 1))) {
            sBuilder.setLength(sBuilder.length() - 1);
        }
        return sBuilder.toString();
    }


    /**
     * Returning source keeps the input unchanged and returning "" drops it. The width of the
     * replaced span dstart to dend is subtracted from dest first, so overwriting a selection frees
     * its width.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 输入为空时直接返回空串
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // 计算原字符串中已有宽度
        int destLen = getStringWidth(dest.toString()) - getStringWidth(dest.subSequence(dstart, dend).toString());
        // 如果长度已达到最大值，直接拒绝输入
        if (destLen >= maxLength) {
            return "";
        }
        // 如果添加的字符不超标，则不过滤
        int sourceLen = getStringWidth(source.toString());
        if ((destLen + sourceLen) <= maxLength) {
            // With maxLength 10 and dest "abc" (width 3), source "中文字符" (width 8) overflows by 1
            // and is cut to width 7, giving "中文字".
            return source;
        }
        // 超出部分截断，只保留剩余宽度可容纳的字符
        return truncateToWidth(source.toString(), maxLength - destLen);
    }
}
