/*
 * Keeps each user's choice about the poor-network dialog in an in-memory map keyed by
 * AppUtils.getUserId(). Each method reads the current user id on every call, and nothing is
 * persisted, so all choices are lost when the process ends.
 */
package com.huawei.holosens.ui.common;

import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 当前版本存在，生命周期内有效，杀死App无效
 */
public enum CurrentConfigManager {
  INSTANCE;

  private final Map<String, Boolean> mPoorNetWorkDialogOption = new HashMap<>();

  /**
   * Returns false for a user who has never made a choice. A stored value is an autoboxed boolean,
   * so requireNonNull does not fail for keys written by the setter.
   */
  public boolean getPoorNetWorkDialogOption() {
    if (mPoorNetWorkDialogOption.containsKey(AppUtils.getUserId())) {
      return Objects.requireNonNull(mPoorNetWorkDialogOption.get(AppUtils.getUserId()));
    }
    return false;
  }

  public boolean isPoorNetWorkDialogOptionRemembered() {
    return mPoorNetWorkDialogOption.containsKey(AppUtils.getUserId());
  }

  /**
   * 弱网提示是否不再提示
   */
  public void setPoorNetWorkDialogOption(boolean rememberTip) {
    // A later call for the same user overwrites the earlier choice.
    mPoorNetWorkDialogOption.put(AppUtils.getUserId(), rememberTip);
  }
}
