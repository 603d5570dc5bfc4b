/*
 * Describes one receiver of a share: its share id, receiver id, nickname, account, shared count,
 * profile picture and share detail id, each filled by Gson from a snake_case key. It extends
 * SelectableBean and is Parcelable. writeToParcel writes the seven fields declared here in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Nothing from SelectableBean is written to the parcel, so that state is not carried across.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 接收方
 */

public class ShareReceiver extends SelectableBean implements Parcelable {

    @SerializedName("share_id")
    private String shareId;

    @SerializedName("receiver_id")
    private String receiverId;

    @SerializedName("receiver_nickname")
    private String receiverNickname;

    @SerializedName("receiver_account")
    private String receiverAccount;

    @SerializedName("shared_num")
    private int sharedNum;

    @SerializedName("profile_picture")
    private String profilePicture;

    @SerializedName("share_detail_id")
    private String shareDetailId;

    /**
     * No-argument constructor for building receivers in code; Gson also calls it when it creates
     * instances from JSON.
     */
    public ShareReceiver() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: five strings, then the int
     * shared count, then two more strings. A change to either method must be mirrored in the
     * other, or values land in the wrong fields.
     */
    public ShareReceiver(Parcel in) {
        shareId = in.readString();
        receiverId = in.readString();
        receiverNickname = in.readString();
        receiverAccount = in.readString();
        sharedNum = in.readInt();
        profilePicture = in.readString();
        shareDetailId = in.readString();
    }

    /**
     * Reports no special contents, since only strings and an int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the framework rebuild receivers, and arrays of them, from a Parcel; it must stay public
     * static and be named CREATOR to be found.
     */
    public static final Creator<ShareReceiver> CREATOR = new Creator<ShareReceiver>() {
        @Override
        public ShareReceiver createFromParcel(Parcel in) {
            return new ShareReceiver(in);
        }

        @Override
        public ShareReceiver[] newArray(int size) {
            return new ShareReceiver[size];
        }
    };

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public String getShareDetailId() {
        return shareDetailId;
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

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public void setShareDetailId(String shareDetailId) {
        this.shareDetailId = shareDetailId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    /**
     * Write order is share id, receiver id, nickname, account, shared count as int, profile
     * picture, share detail id; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareId);
        dest.writeString(receiverId);
        dest.writeString(receiverNickname);
        dest.writeString(receiverAccount);
        dest.writeInt(sharedNum);
        dest.writeString(profilePicture);
        dest.writeString(shareDetailId);
    }
}
