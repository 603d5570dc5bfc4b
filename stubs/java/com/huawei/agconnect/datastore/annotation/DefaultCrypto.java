package com.huawei.agconnect.datastore.annotation;

/**
 * Stand-in for the maker's data store default cipher (com.huawei.agconnect.datastore.annotation.DefaultCrypto):
 * the cipher of a value stored without one, so the text is kept as it is.
 */
public class DefaultCrypto implements ICrypto {
    @Override
    public String decrypt(String encrypted) {
        return encrypted;
    }

    @Override
    public String encrypt(String raw) {
        return raw;
    }
}
