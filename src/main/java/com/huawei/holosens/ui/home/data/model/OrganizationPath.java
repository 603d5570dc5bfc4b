/*
 * Serializable holder for an ordered list of organization entries read from the JSON key org_list.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrganizationPath implements Serializable {
    /**
     * Null when org_list is absent from the input.
     */
    @SerializedName(value = "org_list")
    private List<SingleOrganizationInfo> mOrganizationInfoList;

    public List<SingleOrganizationInfo> getOrganizationInfoList() {
        return mOrganizationInfoList;
    }

    public void setOrganizationInfoList(List<SingleOrganizationInfo> organizationInfoList) {
        mOrganizationInfoList = organizationInfoList;
    }
}
