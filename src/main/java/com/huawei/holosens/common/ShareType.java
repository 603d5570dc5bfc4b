package com.huawei.holosens.common;

/**
 * 分享类别
 */
public class ShareType {
    /**
     * 最近分享
     */
    public static final String RECENT_SHARE = "最近分享";

    /**
     * 陌生账号
     */
    public static final String STRANGER_ACCOUNT = "陌生帐号";


    /**
     * 我的好友
     */
    public static final String MY_FRIEND = "我的好友";
}
