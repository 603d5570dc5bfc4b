/*
 * Holds the result of a picture masking change, whether masking is on and the page number it
 * belongs to, with from as a factory taking the same arguments in the same order as the
 * constructor.
 */
package com.huawei.holosens.ui.home.live.bean;

/**
 * 画面遮挡结果
 */
public class MaskResultBean {
    private int mPageNo;
    private boolean mIsOpen;

    public MaskResultBean(boolean isOpen, int pageNo) {
        mIsOpen = isOpen;
        mPageNo = pageNo;
    }

    public static MaskResultBean from(boolean isOpen, int pageNo) {
        return new MaskResultBean(isOpen, pageNo);
    }

    public int getPageNo() {
        return mPageNo;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setOpen(boolean open) {
        mIsOpen = open;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }
}
