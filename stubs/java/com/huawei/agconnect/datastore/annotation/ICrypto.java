package com.huawei.agconnect.datastore.annotation;

/**
 * Stand-in for the maker's data store cipher contract (com.huawei.agconnect.datastore.annotation.ICrypto):
 * turns a stored text into its cipher text and back.
 */
public interface ICrypto {
    String decrypt(String encrypted);

    String encrypt(String raw);
}
