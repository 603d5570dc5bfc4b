/*
 * Wraps the list of resolution options that fastjson reads from the "resolution_level" key.
 * Because each Resolution's label is excluded from deserialization, the static matchDefinition
 * must be called after parseToResolutionList to fill the labels from their levels.
 */
package com.huawei.holosens.ui.home.data.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import timber.log.Timber;

/**
 * 录像清晰度列表
 */
public class ResolutionList {

    List<Resolution> mList;

    /**
     * Does nothing for a null wrapper or a null list; otherwise sets each element's definition
     * from its level in place.
     */
    public static void matchDefinition(ResolutionList resolutionList) {
        if (resolutionList != null && resolutionList.getList() != null) {
            for (Resolution resolution : resolutionList.getList()) {
                resolution.matchDefinition();
            }
        }
    }

    /**
     * Returns null, after logging the input, when fastjson throws.
     */
    public static ResolutionList parseToResolutionList(String json) {
        try {
            return JSON.parseObject(json, ResolutionList.class);
        } catch (Exception e) {
            Timber.d("parse to resolutionList.class error with json: %s", json);
            return null;
        }
    }

    public List<Resolution> getList() {
        return mList;
    }

    @JSONField(name = "resolution_level")
    public void setList(List<Resolution> list) {
        mList = list;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResolutionList{" + "mList=" + mList + '}';
    }
}
