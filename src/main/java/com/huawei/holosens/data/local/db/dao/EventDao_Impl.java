/*
 * Implements the empty event DAO and reports that no Room type converters are needed.
 */
package com.huawei.holosens.data.local.db.dao;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {


  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
