/*
 * Gson-mapped record of an object id, an object type and a set_top value, all kept as strings.
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;

public class SetTopResponseBean {

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("object_type")
    private String objectType;

    /**
     * set_top is read as a String, not a boolean, so callers compare it as text.
     */
    @SerializedName("set_top")
    private String setTop;

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getSetTop() {
        return setTop;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setSetTop(String setTop) {
        this.setTop = setTop;
    }
}
