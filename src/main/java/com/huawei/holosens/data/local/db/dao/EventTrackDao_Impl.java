package com.huawei.holosens.data.local.db.dao;

import java.util.Collections;
import java.util.List;

/**
 * Implements no methods because EventTrackDao declares none.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventTrackDao_Impl implements EventTrackDao {

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
