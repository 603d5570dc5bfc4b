/*
 * Holds one algorithm entry of a device capability response as read by Gson, and turns its loosely
 * typed supportTaskList into a map from each principal task to its subordinate tasks. The map is
 * built on the first call to getParsedSupportTaskList and kept in a field, so later calls return
 * the same instance. SdcCapability.isBusinessStatusSupported searches this map.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlgoAbility implements Serializable {
    private static final long serialVersionUID = 2272015287551454687L;

    /**
     * 算法模式
     */
    @SerializedName("algMode")
    private int mAlgMode;

    /**
     * 任务分类
     */
    @SerializedName("classifyName")
    private String mClassifyName;

    /**
     * Cache for getParsedSupportTaskList; it stays null until the first parse and is never cleared
     * afterwards.
     */
    @Nullable
    private Map<String, List<String>> mParsedSupportTaskList;

    /**
     * 支持的任务列表
     */
    @SerializedName("supportTaskList")
    private List<Object> mSupportTaskList;

    public int getAlgMode() {
        return mAlgMode;
    }

    public String getClassifyName() {
        return mClassifyName;
    }

    public Map<String, List<String>> getParsedSupportTaskList() {
        if (mParsedSupportTaskList != null) {
            return mParsedSupportTaskList;
        }
        // An empty or absent list caches an immutable empty map, so callers must not add to the
        // result.
        if (ArrayUtil.isCollectionEmpty(mSupportTaskList)) {
            return mParsedSupportTaskList = Collections.emptyMap();
        }

        mParsedSupportTaskList = new HashMap<>();
        for (Object object : mSupportTaskList) {
            // Round-trips each untyped element through a JSON string so that fastjson can read its
            // keys whatever runtime type Gson gave the element.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(object));
            if (jsonObject == null) {
                continue;
            }

            String principalTask = jsonObject.getString("principalTask");
            if (TextUtils.isEmpty(principalTask)) {
                continue;
            }

            // A missing subordinateTaskList stores null as the value, not an empty list, and a
            // later entry with the same principalTask replaces an earlier one. Example:
            // {principalTask: a, subordinateTaskList: [b, c]} yields a -> [b, c].
            JSONArray jsonArray = jsonObject.getJSONArray("subordinateTaskList");
            List<String> subordinateTaskList = null;
            if (jsonArray != null) {
                subordinateTaskList = jsonArray.toJavaList(String.class);
            }

            mParsedSupportTaskList.put(principalTask, subordinateTaskList);
        }
        return mParsedSupportTaskList;
    }
}
