/*
 * Holds a list of protocol entries with a total and a local store key. isJumpToUserAgreement is
 * true only when that key equals "user_agreement_url", and a null key gives false because equals
 * is called on the literal.
 */
package com.huawei.holosens.ui.login.data.model;

import java.util.List;

/**
 * Service Agreement Model class.
 */
public class ProtocolBean {
    private String localStoreKey;
    private int total;
    private List<PrivacyBean> protocols;

    public String getLocalStoreKey() {
        return localStoreKey;
    }

    public List<PrivacyBean> getProtocols() {
        return protocols;
    }

    public int getTotal() {
        return total;
    }

    public boolean isJumpToUserAgreement() {
        return "user_agreement_url".equals(localStoreKey);
    }

    public void setLocalStoreKey(String localStoreKey) {
        this.localStoreKey = localStoreKey;
    }

    public void setProtocols(List<PrivacyBean> protocols) {
        this.protocols = protocols;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
