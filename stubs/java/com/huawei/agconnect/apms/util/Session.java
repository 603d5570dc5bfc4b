package com.huawei.agconnect.apms.util;

/**
 * Stand-in for the maker's performance agent session (com.huawei.agconnect.apms.util.Session): a
 * monitoring session handed to session listeners; no member of it is used.
 */
public class Session {
}
