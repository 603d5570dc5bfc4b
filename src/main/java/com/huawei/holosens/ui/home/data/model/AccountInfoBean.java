package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's account, as GET /v1/users/{user_id}/users answers it; kept as JSON under
 * "account_info".
 */
public class AccountInfoBean {
    @SerializedName("user_id")
    private String userId;
    private String account;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
