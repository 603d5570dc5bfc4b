/*
 * Plain data holder pairing a pay type with a mode, both ints that default to zero until set.
 */
package com.huawei.hms.iapfull.network.model;

public class MyPayType {
    private int mode;
    private int payType;

    public MyPayType() {
    }

    public int getMode() {
        return this.mode;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
