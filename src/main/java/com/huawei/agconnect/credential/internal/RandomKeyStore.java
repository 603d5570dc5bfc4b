/*
 * A lazily created singleton that reads, writes and removes the random key part through
 * SharedPrefUtil with DefaultCrypto. It uses the file and key named in RandomKeyCrypto's
 * annotation. It works directly on the randomKey field of the RandomKeyCrypto it is given.
 * loadKey, saveKey and clearKey only delegate to readKey, writeKey and removeKey.
 */
package com.huawei.agconnect.credential.internal;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.CryptoUtil;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class RandomKeyStore {
    private static RandomKeyStore instance;
    private CryptoUtil cryptoUtil;
    private SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getInstance();

    private RandomKeyStore() {
    }

    /**
     * Both the synchronized modifier and the inner block lock RandomKeyStore.class, so the null
     * check and creation run under one lock and a single instance is created.
     */
    public static synchronized RandomKeyStore getInstance() {
        RandomKeyStore randomKeyStore;
        synchronized (RandomKeyStore.class) {
            if (instance == null) {
                instance = new RandomKeyStore();
            }
            randomKeyStore = instance;
        }
        return randomKeyStore;
    }

    public void removeKey() {
        this.sharedPrefUtil.remove("com.huawei.appgallery.datastore", "key");
    }

    public void readKey(RandomKeyCrypto crypto) {
        // A null crypto is ignored here, and also in writeKey. Otherwise randomKey is overwritten
        // with whatever get returns, and its current value is passed in as an argument.
        if (crypto != null) {
            crypto.randomKey = (String) this.sharedPrefUtil.get("com.huawei.appgallery.datastore", "key",
                    String.class, crypto.randomKey, DefaultCrypto.class);
        }
    }

    public void writeKey(RandomKeyCrypto crypto) {
        if (crypto != null) {
            this.sharedPrefUtil.put("com.huawei.appgallery.datastore", "key", String.class,
                    crypto.randomKey, DefaultCrypto.class);
        }
    }

    public void loadKey(RandomKeyCrypto crypto) {
        readKey(crypto);
    }

    public void saveKey(RandomKeyCrypto crypto) {
        writeKey(crypto);
    }

    public void clearKey() {
        removeKey();
    }
}
