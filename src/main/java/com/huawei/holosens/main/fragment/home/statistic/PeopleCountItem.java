package com.huawei.holosens.main.fragment.home.statistic;

/**
 * One row of the people-count list: a period label (an hour, a weekday, a day, a month or the
 * total) with the people who came in and went out in it.
 */
public class PeopleCountItem {
    private final String label;
    private final int inCount;
    private final int outCount;

    public PeopleCountItem(String label, int inCount, int outCount) {
        this.label = label;
        this.inCount = inCount;
        this.outCount = outCount;
    }

    public String getLabel() {
        return label;
    }

    public int getInCount() {
        return inCount;
    }

    public int getOutCount() {
        return outCount;
    }
}
