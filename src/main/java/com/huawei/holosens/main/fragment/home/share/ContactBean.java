package com.huawei.holosens.main.fragment.home.share;

/**
 * A phone contact to share with: name, phone number (the contact info handed back), photo, the
 * index letter it is sorted under ("#" for none) and its invite status (2: not invited yet).
 */
public class ContactBean {
    private final String name;
    private final String contactInfo;
    private final String avatar;
    private final String letter;
    private int status;

    public ContactBean(String name, String contactInfo, String avatar, String letter) {
        this.name = name;
        this.contactInfo = contactInfo;
        this.avatar = avatar;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLetter() {
        return letter;
    }

    public int getStatus() {
        return status;
    }
}
