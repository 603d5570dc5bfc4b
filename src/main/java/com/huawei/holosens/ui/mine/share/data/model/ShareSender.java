/*
 * Describes one sender of a share: its share id, sender id, nickname, account, shared count and
 * profile picture, each filled by Gson from a snake_case key. It is Parcelable. writeToParcel
 * writes the six fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 发送方
 */

public class ShareSender implements Parcelable {

    @SerializedName("share_id")
    private String shareId;

    @SerializedName("sender_id")
    private String senderId;

    @SerializedName("sender_nickname")
    private String senderNickname;

    @SerializedName("sender_account")
    private String senderAccount;

    @SerializedName("shared_num")
    private int sharedNum;

    @SerializedName("profile_picture")
    private String profilePicture;

    /**
     * The only constructor, so Gson creates instances without running any constructor. It reads
     * six values in the order writeToParcel writes them: four strings, the int shared count, then
     * the profile picture. Both methods must change together.
     */
    public ShareSender(Parcel in) {
        shareId = in.readString();
        senderId = in.readString();
        senderNickname = in.readString();
        senderAccount = in.readString();
        sharedNum = in.readInt();
        profilePicture = in.readString();
    }

    /**
     * Reports no special contents, since only strings and an int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the framework rebuild senders, and arrays of them, from a Parcel; it must keep this
     * public static name.
     */
    public static final Creator<ShareSender> CREATOR = new Creator<ShareSender>() {
        @Override
        public ShareSender createFromParcel(Parcel in) {
            return new ShareSender(in);
        }

        @Override
        public ShareSender[] newArray(int size) {
            return new ShareSender[size];
        }
    };

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getShareId() {
        return shareId;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    /**
     * Write order is share id, sender id, nickname, account, shared count as int, profile picture;
     * flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareId);
        dest.writeString(senderId);
        dest.writeString(senderNickname);
        dest.writeString(senderAccount);
        dest.writeInt(sharedNum);
        dest.writeString(profilePicture);
    }
}
