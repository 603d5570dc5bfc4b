/*
 * Wraps a list of the holobase FrequencyFaceBean subclass, returned as held.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class FrequencyFaceListBean {
    private List<FrequencyFaceBean> customers;

    public List<FrequencyFaceBean> getCustomers() {
        return customers;
    }
}
