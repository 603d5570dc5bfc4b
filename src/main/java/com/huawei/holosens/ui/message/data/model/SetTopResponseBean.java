/*
 * Gson result of a set-top request, giving back the object id, object type and set_top value. All
 * three are kept as strings, so callers must interpret set_top's text themselves.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

public class SetTopResponseBean {
    @SerializedName(value = "object_id")
    private String objectId;

    @SerializedName(value = "object_type")
    private String objectType;

    /**
     * Despite its flag-like name this is a String, not a boolean, so checks against it must
     * compare text.
     */
    @SerializedName(value = "set_top")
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
