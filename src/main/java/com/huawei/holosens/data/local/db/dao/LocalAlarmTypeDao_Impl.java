package com.huawei.holosens.data.local.db.dao;

import java.util.Collections;
import java.util.List;

public final class LocalAlarmTypeDao_Impl implements LocalAlarmTypeDao {

  /**
   * Returns no type converters, since every bound column is a plain long or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
