/*
 * Gson-mapped request body for a frequency setting: channel ids, a similarity value, group ids and
 * a frequency interval. The SerializedName keys fix the JSON names, such as freq_interval for
 * freqInterval.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.google.gson.annotations.SerializedName;

public class CMDFrequencyConfig {
  @SerializedName("channels")
  public int[] channels;
  @SerializedName("similarity")
  public int similarity;
  @SerializedName("groups")
  public long[] groups;
  @SerializedName("freq_interval")
  public int freqInterval;

  public int[] getChannels() {
    return channels;
  }

  public void setChannels(int[] channels) {
    this.channels = channels;
  }

  public int getFreqInterval() {
    return freqInterval;
  }

  public void setFreqInterval(int freqInterval) {
    this.freqInterval = freqInterval;
  }

  public long[] getGroups() {
    return groups;
  }

  public void setGroups(long[] groups) {
    this.groups = groups;
  }

  public int getSimilarity() {
    return similarity;
  }

  public void setSimilarity(int similarity) {
    this.similarity = similarity;
  }
}
