/*
 * Carries one account string, read through a getter and never set here.
 */
package com.huawei.holobase.bean;

public class ReceiverAccountNumResponse {
    private String account;

    public String getAccount() {
        return account;
    }
}
