/*
 * Two lists of Integer counts, in and out, each read through its own getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class StatisticBean {
    private List<Integer> in;
    private List<Integer> out;

    public List<Integer> getIn() {
        return in;
    }

    public List<Integer> getOut() {
        return out;
    }
}
