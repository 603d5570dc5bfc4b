/*
 * Groups a list of heat-map guard plans with a UUID string; Gson fills the list from the JSON key
 * heatMapGuardPlan.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeatMapListBean {

  @SerializedName("heatMapGuardPlan")
  private List<HeatMapGuardPlanBean> heatMapGuardPlanBeans;
  /**
   * It has no SerializedName annotation, so Gson uses the field name and the JSON key is UUID.
   */
  private String UUID;

  public List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans() {
    return heatMapGuardPlanBeans;
  }

  public void setHeatMapGuardPlanBeans(List<HeatMapGuardPlanBean> heatMapGuardPlanBeans) {
    this.heatMapGuardPlanBeans = heatMapGuardPlanBeans;
  }

  public String getUUID() {
    return UUID;
  }

  public void setUUID(String UUID) {
    this.UUID = UUID;
  }
}
