/*
 * Describes one contact row for Room, with a unique index on contact_id so a second contact with
 * the same contact_id conflicts with the first. Room builds rows through the seven-argument
 * constructor. The two @Ignore constructors create a blank contact with a random contact_id or
 * copy another contact. Equality and hashing go by contact_id and the text fields only, so the
 * selection flag and row id never affect them. The class is Serializable, so a contact can be
 * written with Java serialization.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

@Entity(indices = @Index(value = {"contact_id"}, unique = true))
public class Contact implements Serializable {

    // Stays 0 until Room assigns it. Neither extra constructor sets it, so copies and new blank
    // contacts start at 0.
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "contact_id")
    private String contactId;
    @ColumnInfo(name = "thumb_url")
    private String thumbUrl;
    @ColumnInfo(name = "contact_name")
    private String contatctName;
    @ColumnInfo(name = "tel_number")
    private String telNumber;
    @ColumnInfo(name = "category")
    private String category;
    // Stored in a column but left out of equals and hashCode.
    @ColumnInfo(name = "selected")
    private boolean selected;
    @ColumnInfo(name = "remark")
    private String remark;

    public Contact(String contactId, String thumbUrl, String contatctName, String telNumber, String category, String remark, boolean selected) {
        this.contactId = contactId;
        this.thumbUrl = thumbUrl;
        this.contatctName = contatctName;
        this.telNumber = telNumber;
        this.category = category;
        this.remark = remark;
        this.selected = selected;
    }

    public String getContactId() {
        return contactId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getContatctName() {
        return contatctName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRemark() {
        return remark;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setContatctName(String contatctName) {
        this.contatctName = contatctName;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Ignore
    public Contact(String category) {
        // A random UUID gives each blank contact its own contact_id, so it does not collide
        // through the unique index. The text fields start empty rather than null, and selected
        // stays false.
        this.contactId = UUID.randomUUID().toString();
        this.category = category;
        this.contatctName = "";
        this.telNumber = "";
        this.remark = "";
        this.thumbUrl = "";
    }

    @Ignore
    public Contact(Contact clone) {
        // Copies every stored field except id, so the copy has id 0.
        this.contactId = clone.getContactId();
        this.thumbUrl = clone.getThumbUrl();
        this.contatctName = clone.getContatctName();
        this.telNumber = clone.getTelNumber();
        this.category = clone.getCategory();
        this.selected = clone.isSelected();
        this.remark = clone.getRemark();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Contact contact = (Contact) o;
        // contactId is compared with equals, so this object's contactId is expected to be
        // non-null; the other fields go through Objects.equals and may be null. Two contacts that
        // differ only in selected or id are equal.
        return contactId.equals(contact.contactId)
                && Objects.equals(thumbUrl, contact.thumbUrl)
                && Objects.equals(contatctName, contact.contatctName)
                && Objects.equals(telNumber, contact.telNumber)
                && Objects.equals(category, contact.category)
                && Objects.equals(remark, contact.remark);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal contacts hash the same.
        return Objects.hash(contactId, thumbUrl, contatctName, telNumber, category, remark);
    }
}
