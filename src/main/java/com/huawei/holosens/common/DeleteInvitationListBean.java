/*
 * Holds one list of strings. The setter keeps the given list reference itself, null included.
 */
package com.huawei.holosens.common;

import java.util.List;

public class DeleteInvitationListBean {

    private List<String> mEnterpriseListId;

    public List<String> getEnterpriseListId() {
        return mEnterpriseListId;
    }

    public void setEnterpriseListId(List<String> enterpriseListId) {
        this.mEnterpriseListId = enterpriseListId;
    }
}
