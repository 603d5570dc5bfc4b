/*
 * A two-way string transform that StoreFactory passes on to encrypted stores.
 */
package com.huawei.agconnect.credential.internal;

public interface StringCipher {
    String decrypt(String str);

    String encrypt(String str);
}
