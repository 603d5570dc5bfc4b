package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.R;

/**
 * 联系人种类个字
 */
public enum ContactCategory {
    /**
     * Each code equals the constant's ordinal. Reordering the constants breaks that match.
     */
    MANAGEMENT(0, R.string.management, R.string.management),
    SECURITY(1, R.string.security, R.string.security_department),
    RELATIVES(2, R.string.relativesandfriends, R.string.colleague),
    POLICE(3, R.string.police, R.string.police),
    UNKNOWN(4, R.string.unknown, R.string.unknown),;

    /**
     * 分类的名称的id
     */
    public int nameRes;
    /**
     * 成员的描述信息id
     */
    public int descriptionRes;
    /**
     * The numeric category identifier, 0 to 4.
     */
    public int code;

    ContactCategory(int code, int nameRes, int descriptionRes) {
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.code = code;
    }
}
