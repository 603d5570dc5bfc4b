/*
 * Holds the string keys and values used in login requests and screens, together with a few numeric
 * limits and the flags for the login steps.
 */
package com.huawei.holosens.common;

public class LoginConsts {
    public static final String APP = "APP";
    public static final String APP_PERSONAL = "APP_PERSONAL";
    public static final String APP_ENTERPRISE = "APP_ENTERPRISE";
    /**
     * Enterprise id value paired with a personal, non-enterprise login.
     */
    public static final String PERSON_ENTERPRISE_ID = "-1";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "PASSWORD";
    public static final String CLIENT_TYPE = "client_type";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_NAME = "client_name";
    public static final String APP_LAN = "app_lan";
    public static final String APP_VERSION = "app_version";
    public static final String MESSAGE = "MESSAGE";

    public static final String LOGIN_CODE = "login_code";

    public static final String APP_TYPE = "app_type";

    public static final String LOGIN_TYPE = "login_type";

    // 最大设备名称长度
    public static final int LOGIN_DEVICE_MAX_LENGTH = 100;

    /**
     * Results of checking whether a mobile number already has an account.
     */
    public static final int MOBILE_NUMBER_NOT_REGISTERED = 0;
    public static final int MOBILE_NUMBER_REGISTERED = 1;

    /**
     * Placement offsets for the back icon on login screens.
     */
    public static final int LOGIN_BACK_ICON_TOP_MARGIN = 31;
    public static final int LOGIN_BACK_ICON_LEFT_MARGIN = 14;

    public static final String RELEASE_STATUS = "RELEASEED";

    /**
     * The login steps run in this order: account entry, then verification code, then password.
     */
    public static final int STEP_FLAG_ACCOUNT = 0;
    public static final int STEP_FLAG_VERIFY_CODE = 1;
    public static final int STEP_FLAG_PASSWORD = 2;
}
