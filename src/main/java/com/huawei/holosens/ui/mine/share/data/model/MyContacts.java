/*
 * Contact data read from JSON by Gson, where user_id and profile_picture map to userId and
 * profilePicture and the other fields match their keys. It is Serializable so that lists of it can
 * be passed between screens in Intent extras, as RecentShareActivity does.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A contact that devices can be shared with: a found account or an earlier receiver.
 */
public class MyContacts implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("user_id")
    private String userId;
    private String account;
    private String nickname;
    @SerializedName("profile_picture")
    private String profilePicture;
    private boolean display;
    /**
     * Null until the contact is first selected or unselected.
     */
    private Boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Returns the boxed value, which can be null; unboxing it into a boolean without a null check
     * throws NullPointerException.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
