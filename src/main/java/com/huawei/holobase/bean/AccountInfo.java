/*
 * Read-only record of an account: its group id, nickname and user id, exposed through getters with
 * no setters.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private String group_id;
    private String nickname;
    private String user_id;

    public String getGroup_id() {
        return group_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }
}
