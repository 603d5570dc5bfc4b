/*
 * Offset/limit paging cursor. It starts at offset 0, nextPage moves forward one page and reset
 * returns to the first page.
 */
package com.huawei.holosens.common;

public class PageInfo {
    public int mOffset = 0;

    public int mLimit;

    public PageInfo(int limit) {
        mLimit = limit;
    }

    public boolean isFirstPage() {
        return mOffset == 0;
    }

    public void nextPage() {
        // With limit 20, successive calls give offsets 20, 40 and 60.
        mOffset += mLimit;
    }

    public void reset() {
        mOffset = 0;
    }
}
