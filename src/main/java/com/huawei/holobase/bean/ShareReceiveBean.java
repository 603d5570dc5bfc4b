/*
 * A received share's sender name and sender account, plus an int status. Each is read through a
 * getter and set nowhere here.
 */
package com.huawei.holobase.bean;

public class ShareReceiveBean {
    private String sender;
    private String sender_account;
    private int status;

    public String getSender() {
        return sender;
    }

    public String getSender_account() {
        return sender_account;
    }

    public int getStatus() {
        return status;
    }
}
