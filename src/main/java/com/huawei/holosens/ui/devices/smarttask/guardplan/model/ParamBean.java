/*
 * Keeps a named parameter string of name=value pairs joined by semicolons, with each value stored
 * Base64-encoded, for example a=<Base64 of x>;b=<Base64 of y>. addParamValue appends one pair and
 * getParamMap splits the string back into a map, decoding the values on request. modifyParamValue
 * rebuilds the whole string from that map.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ParamBean {

  @SerializedName("name")
  private String mName;

  @SerializedName("param")
  private String mParam;

  public ParamBean(String name) {
    this.mName = name;
  }

  /**
   * Appends without looking for an existing name, so adding a twice leaves two pairs, and
   * getParamMap then keeps the later one. An empty name or value is ignored.
   */
  public void addParamValue(@NonNull String paramName, @NonNull String paramValue) {
    if (StringUtils.isEmpty(paramName) || StringUtils.isEmpty(paramValue)) {
      return;
    }

    StringBuilder stringBuilder = new StringBuilder();
    if (!StringUtils.isEmpty(mParam)) {
      stringBuilder.append(mParam);
      stringBuilder.append(";");
    }
    stringBuilder.append(paramName);
    stringBuilder.append("=");
    // NO_WRAP keeps line breaks out of the encoded value, so each value stays on one line inside
    // the semicolon-separated string.
    stringBuilder.append(Base64.encodeToString(paramValue.getBytes(StandardCharsets.UTF_8),
        Base64.NO_WRAP));
    mParam = stringBuilder.toString();
  }

  public String getName() {
    return mName;
  }

  public String getParam() {
    return mParam;
  }

  /**
   * 获取参数与value的点对点映射关系
   */
  public HashMap<String, String> getParamMap(boolean toNormal) {
    HashMap<String, String> transMap = new HashMap<>();
    if (StringUtils.isEmpty(mParam)) {
      return transMap;
    }
    String[] pairs = mParam.split(";");
    for (String pair : pairs) {
      // Splits at the first '=', so Base64 padding at the end of a value stays part of the value.
      // Pairs without '=' are dropped, and a name that contains '=' would be cut short.
      int i = pair.indexOf("=");
      if (i != -1) {
        String paramName = pair.substring(0, i);
        String paramValue = pair.substring(i + 1);
        if (toNormal) {
          paramValue = new String(Base64.decode(paramValue, Base64.DEFAULT));
        }
        transMap.put(paramName, paramValue);
      }
    }
    return transMap;
  }

  /**
   * 修改param中的paramName的value值
   *
   * @param paramName param中的paramName
   * @param paramValue paramName的value值
   */
  public void modifyParamValue(@NonNull String paramName, @NonNull String paramValue) {
    if (StringUtils.isEmpty(paramName) || StringUtils.isEmpty(paramValue)) {
      return;
    }
    // Works on the undecoded map, so untouched values keep their encoding. Because the map is a
    // HashMap, the rebuilt string may list pairs in a different order, and duplicate names
    // collapse into one pair.
    HashMap<String, String> paramMap = getParamMap(false);
    paramMap.put(paramName, Base64.encodeToString(paramValue.getBytes(StandardCharsets.UTF_8),
        Base64.NO_WRAP));
    StringBuilder stringBuilder = new StringBuilder();
    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
      stringBuilder.append(entry.getKey());
      stringBuilder.append("=");
      stringBuilder.append(paramMap.get(entry.getKey()));
      stringBuilder.append(";");
    }
    // The map holds at least the pair just put, so there is always a trailing ';' to remove.
    mParam = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
  }

  public void setName(String name) {
    mName = name;
  }

  public void setParam(String param) {
    mParam = param;
  }
}
