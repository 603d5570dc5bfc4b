/*
 * Gson model of one alarm action with a name, a description and a parameter list, whose identity
 * is its name alone.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ParamBean;

import java.util.List;
import java.util.Objects;

public class AlarmActionBean {
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("name")
    private String mName;
    @SerializedName("param")
    private List<ParamBean> mParam;

    /**
     * A bean built from only a name compares equal to any bean with that name, whatever its
     * description or parameters.
     */
    public AlarmActionBean(String name) {
        this.mName = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmActionBean that = (AlarmActionBean) o;
        // hashCode also hashes only mName, so the two stay consistent and a HashSet holds one bean
        // per name.
        return mName.equals(that.mName);
    }

    public String getDesc() {
        return mDesc;
    }

    public String getName() {
        return mName;
    }

    public List<ParamBean> getParam() {
        return mParam;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName);
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setParam(List<ParamBean> param) {
        this.mParam = param;
    }
}
