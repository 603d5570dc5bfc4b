/*
 * Represents a contact with name, phone number, category, thumbnail, remark and a selection flag,
 * with value equality across all six fields. The copy constructor lets a caller change a copy's
 * selection without touching the source.
 */
package com.huawei.holosens.ui.home.data.model;

import java.io.Serializable;
import java.util.Objects;

public class ContactBean implements Serializable {
    private String category;
    private String contatctName;
    private String remark;
    private boolean selected;
    private String telNumber;
    private String thumbURL;

    /**
     * Copies every field through the getters, so the source must be non-null; the fields are
     * immutable Strings and a boolean, so the copy is independent.
     */
    public ContactBean(ContactBean contactBean) {
        this.thumbURL = contactBean.getThumbURL();
        this.contatctName = contactBean.getContatctName();
        this.telNumber = contactBean.getTelNumber();
        this.category = contactBean.getCategory();
        this.selected = contactBean.isSelected();
        this.remark = contactBean.getRemark();
    }

    public String getCategory() {
        return this.category;
    }

    public String getContatctName() {
        return this.contatctName;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getTelNumber() {
        return this.telNumber;
    }

    public String getThumbURL() {
        return this.thumbURL;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContatctName(String contatctName) {
        this.contatctName = contatctName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public ContactBean(String thumbURL, String contatctName, String telNumber, String category, Boolean selected) {
        this.thumbURL = thumbURL;
        this.contatctName = contatctName;
        this.telNumber = telNumber;
        this.category = category;
        // Unboxes the Boolean, so passing null throws NullPointerException; this constructor does
        // not set remark, which stays null.
        this.selected = selected.booleanValue();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ContactBean contactBean = (ContactBean) other;
        // selected takes part in equality, so toggling it makes two otherwise identical contacts
        // unequal.
        return this.selected == contactBean.selected
                && Objects.equals(this.thumbURL, contactBean.thumbURL)
                && Objects.equals(this.contatctName, contactBean.contatctName)
                && Objects.equals(this.telNumber, contactBean.telNumber)
                && Objects.equals(this.category, contactBean.category)
                && Objects.equals(this.remark, contactBean.remark);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping the two consistent; because
        // selected can change, changing it after the object is put in a HashSet or used as a
        // HashMap key moves its bucket, and the entry can no longer be found.
        return Objects.hash(this.thumbURL, this.contatctName, this.telNumber, this.category, this.remark, Boolean.valueOf(this.selected));
    }

    public ContactBean() {
    }
}
