/*
 * Describes one task source by its name, app name, description, time and type, plus the name it
 * was created with. The constructor passes that name through ParamConfig.transformToRealName, so a
 * source created as statistics_targetCount keeps that string as its unique name while its name
 * becomes statistics_humanCount.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SourceParam implements Serializable {
  private static final long serialVersionUID = -6684141769806567229L;
  @SerializedName("desc")
  private String mDesc;
  @SerializedName("name")
  private String mName;
  @SerializedName("appName")
  private String mAppName;
  @SerializedName("time")
  private int mTime;
  @SerializedName("type")
  private int mType;
  /**
   * Final and set only in the constructor. It has no SerializedName, so Gson writes it under the
   * field name mUniqueName.
   */
  private final String mUniqueName;

  public SourceParam(String uniqueName, String appName) {
    this.mUniqueName = uniqueName;
    // A null uniqueName leaves mName as the empty string; setName can still replace the value
    // later.
    this.mName = ParamConfig.transformToRealName(uniqueName);
    this.mAppName = appName;
  }

  public String getAppName() {
    return mAppName;
  }

  public void setAppName(String appName) {
    mAppName = appName;
  }

  public String getDesc() {
    return mDesc;
  }

  public void setDesc(String desc) {
    mDesc = desc;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public int getTime() {
    return mTime;
  }

  public void setTime(int time) {
    mTime = time;
  }

  public int getType() {
    return mType;
  }

  public void setType(int type) {
    mType = type;
  }

  public String getUniqueName() {
    return mUniqueName;
  }
}
