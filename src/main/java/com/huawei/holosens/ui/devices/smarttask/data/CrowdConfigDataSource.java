package com.huawei.holosens.ui.devices.smarttask.data;

public class CrowdConfigDataSource {
  /**
   * Holds no state; the factory just returns a new, empty instance.
   */
  public static CrowdConfigDataSource create() {
    return new CrowdConfigDataSource();
  }
}
