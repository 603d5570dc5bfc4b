/*
 * Chooses a ValueStore implementation: the three-argument overload returns a PlainValueStore, and
 * supplying a StringCipher returns an EncryptedValueStore built with it.
 */
package com.huawei.agconnect.credential.internal;

import android.content.Context;

public class StoreFactory {
    public static <T> ValueStore<T> createStore(Context context, String fileName, Class<T> type) {
        return new PlainValueStore<>(context, fileName, type);
    }

    public static <T> ValueStore<T> createStore(Context context, String filePath, Class<T> type, StringCipher stringCipher) {
        return new EncryptedValueStore<>(context, filePath, type, stringCipher);
    }
}
