/*
 * Gson-mapped action entry with name, desc and param, whose equality and hash code depend on the
 * name alone.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ActionBean {
    @SerializedName("name")
    private String mName;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("param")
    private ParamBean mParam;


    /**
     * Only the name is set; desc and param stay null until a setter or Gson fills them.
     */
    public ActionBean(String name) {
        mName = name;
    }

    /**
     * Two beans with the same name are equal even when desc or param differ, so a set or a
     * contains check treats them as one action.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionBean bean = (ActionBean) o;
        return mName.equals(bean.mName);
    }

    public String getDesc() {
        return mDesc;
    }

    public String getName() {
        return mName;
    }

    public ParamBean getParam() {
        return mParam;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName);
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setParam(ParamBean param) {
        mParam = param;
    }
}
