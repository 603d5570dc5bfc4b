/*
 * A sent share's receiver account and int status, both read through getters only.
 */
package com.huawei.holobase.bean;

public class ShareSendBean {
    private String receiver_account;
    private int status;

    public String getReceiver_account() {
        return receiver_account;
    }

    public int getStatus() {
        return status;
    }
}
