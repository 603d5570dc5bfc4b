package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Locale;

/**
 * Stand-in for the maker's route-service app facts (com.huawei.hms.framework.network.grs.GrsApp):
 * the issue country is the device locale's country.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }
}
