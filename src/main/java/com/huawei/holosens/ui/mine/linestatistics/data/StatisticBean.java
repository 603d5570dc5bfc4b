/*
 * Carries two lists of integer counts from a statistics response, one for in and one for out.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 人流统计数据返回
 *
 */
public class StatisticBean {
    private ArrayList<Integer> in; // 入口流量
    private ArrayList<Integer> out; // 出口流量

    /**
     * Returns the stored list itself, so it is null until set.
     */
    public List<Integer> getIn() {
        return in;
    }

    public ArrayList<Integer> getOut() {
        return out;
    }

    public void setIn(ArrayList<Integer> in) {
        this.in = in;
    }

    public void setOut(ArrayList<Integer> out) {
        this.out = out;
    }
}
