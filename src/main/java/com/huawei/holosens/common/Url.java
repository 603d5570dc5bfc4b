/*
 * Supplies web page addresses: fixed constants for pages such as the market and corner sites, plus
 * four settable ones. The user agreement, privacy agreement and FAQ addresses are read from and
 * written to LocalStore under fixed keys. The cloud storage protocol address lives only in a
 * static field.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.data.local.prefs.LocalStore;

public class Url {

    private static String mMenuLeftFaq = "http://download.app.example/question.html";
    private static String sCloudStorageProtocol = "https://static.app.example/cloud_storage_protocol.html";

    public static final String HOLOSENS_CORNER = "https://corner.app.example/index.html";
    /**
     * Folder of the device introduction pages; callers append "<product line>/<model>.html".
     */
    public static final String ABOUT_DEV = "https://download.app.example/about_dev/";
    public static final String HAO_WANG_JIAO = "https://haowangjiao.app.example/index.html";

    public static String getUserAgreement() {
        // Unlike the FAQ getter, this has no built-in fallback address.
        return LocalStore.INSTANCE.getString("user_agreement_url");
    }

    public static String getPrivacyAgreement() {
        return LocalStore.INSTANCE.getString("privacy_agreement_url");
    }

    public static String getCloudStorageProtocol() {
        return sCloudStorageProtocol;
    }

    public static String getMenuLeftFaq() {
        // Uses the built-in FAQ page when no "faq_url" value is stored.
        return LocalStore.INSTANCE.getStringOrDefault("faq_url", mMenuLeftFaq);
    }

    public static final String HOLOSENS_MARKET = "https://market.app.example/mobile/index.html?from=app";
    public static final String FACIAL_AGREEMENT = "https://download.app.example/app/facial_recognition_protocol.html";

    public static void setUserAgreement(String userUrl) {
        LocalStore.INSTANCE.putString("user_agreement_url", userUrl);
    }

    public static void setPrivacyAgreement(String privacyUrl) {
        LocalStore.INSTANCE.putString("privacy_agreement_url", privacyUrl);
    }

    public static void setCloudStorageProtocol(String cloudStorageProtocolUrl) {
        // This changes only the static field and writes nothing to LocalStore, so the default
        // comes back when the process restarts.
        sCloudStorageProtocol = cloudStorageProtocolUrl;
    }

    public static void setMenuLeftFaq(String faqUrl) {
        LocalStore.INSTANCE.putString("faq_url", faqUrl);
    }
}
