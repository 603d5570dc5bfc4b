/*
 * Wraps a list of WorkTimeBean entries, read through a single getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class WorkTimeListBean {
    private List<WorkTimeBean> work_times;

    public List<WorkTimeBean> getWork_times() {
        return work_times;
    }
}
