package com.huawei.holosens.data.local.db.dao;

import java.util.Collections;
import java.util.List;

public final class ContactDao_Impl implements ContactDao {
    /**
     * No type converters are needed, so the list is always empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
