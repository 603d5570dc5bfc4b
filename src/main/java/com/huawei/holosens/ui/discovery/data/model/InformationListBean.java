/*
 * One page of information items plus a total, which InformationFragment compares with the number
 * of items already shown to decide when load-more stops.
 */
package com.huawei.holosens.ui.discovery.data.model;

import java.util.List;

/**
 * information list bean
 */
public class InformationListBean {
    private List<InformationBean> informations;

    private long total;

    public InformationListBean(long total, List<InformationBean> informations) {
        this.total = total;
        this.informations = informations;
    }

    public List<InformationBean> getInformations() {
        return informations;
    }

    public long getTotal() {
        return total;
    }

    public void setInformations(List<InformationBean> informations) {
        this.informations = informations;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
