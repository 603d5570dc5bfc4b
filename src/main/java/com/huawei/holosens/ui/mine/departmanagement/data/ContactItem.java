/*
 * Holds one phone contact for an indexed, grouped list. ContactUtil fills its name, phone, photo
 * URI, sort letter, group and header id, and getFieldForSort hands the name to the index logic.
 * The fields also carry Gson keys, and the class is Serializable.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

/**
 * 联系人实体
 */
public class ContactItem extends IndexableEntity implements Serializable {
    @SerializedName("phone")
    public String phone;

    @SerializedName("name")
    public String name;

    /**
     * When filled by ContactUtil, this holds the whole uppercased name for names made only of
     * letters A-Z, or "#" otherwise.
     */
    @SerializedName("szm")
    public String sortLetter;

    @SerializedName("group")
    public String group;

    /**
     * ContactUtil sets this to the char code of the group's first character, for example 74 for
     * "J".
     */
    @SerializedName("headerId")
    public int headerId;

    /**
     * Stays null when ContactUtil finds an empty photo URI for the contact.
     */
    @SerializedName("imageUri")
    public Uri imageUri;

    @SerializedName("state")
    public int state;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getPhone() {
        return phone;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the display name, not the sort letter, as the value to sort on.
     */
    @Override
    public String getFieldForSort() {
        return name;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getName() {
        return name;
    }


    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
