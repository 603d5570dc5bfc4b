/*
 * Returns an app-scoped ID. It checks the in-memory field first, then AaidStorage, and otherwise
 * derives a new ID and saves it.
 */
package com.huawei.agconnect.credential.internal;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.AAID;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

/**
 * Aaid provider to get aaid
 */
public class AaidProvider implements AAID {
    /**
     * save aaid to the sharePreference
     */
    @SharedPreference(fileName = "com.huawei.agconnect",
            key = "aaid", crypto = AgcCrypto.class)
    String aaidString;

    /**
     * get aaid
     *
     * @return aaid
     */
    @Override
    public String getId() {
        if (!TextUtils.isEmpty(aaidString)) {
            return aaidString;
        }
        // AaidStorage fills aaidString on this object when a stored value exists.
        AaidStorage.getInstance().load(this);
        if (!TextUtils.isEmpty(aaidString)) {
            return aaidString;
        }
        Context context = AGConnectInstance.getInstance().getContext();
        String seed = AaidHelper.getSeed(context);
        // Hashes the package name joined with the seed, so the same seed and package always give
        // the same ID.
        aaidString = AaidHelper.hash(context.getPackageName() + seed);
        // Persists the new value, so later instances load it instead of deriving it again.
        AaidStorage.getInstance().save(this);
        return aaidString;
    }
}
