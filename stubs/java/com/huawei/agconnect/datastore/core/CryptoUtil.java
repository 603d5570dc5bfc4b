package com.huawei.agconnect.datastore.core;

/**
 * Stand-in for the maker's data store cipher helper (com.huawei.agconnect.datastore.core.CryptoUtil):
 * its only caller keeps an unused field of this type, so it has no member.
 */
public class CryptoUtil {
}
