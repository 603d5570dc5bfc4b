/*
 * Account record whose nickname and user id can be read, while account can only be written, since
 * it has a setter but no getter.
 */
package com.huawei.holobase.bean;

public class AccountInfoBean {
    private String nickname;
    private String user_id;
    private String account;

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
