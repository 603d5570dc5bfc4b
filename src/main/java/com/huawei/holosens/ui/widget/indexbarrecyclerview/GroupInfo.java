/*
 * Holds one item's section id and title plus its position within that section, from which isFirst
 * and isLast are derived. The position and size both stay 0 until the setters run.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

public class GroupInfo {
    public String title;
    public int sectionId;
    public int indexInGroup;
    public int groupSize;

    public GroupInfo(int id, String title) {
        this.sectionId = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFirst() {
        return indexInGroup == 0;
    }

    public boolean isLast() {
        // The >= 0 check keeps an empty group (size 0, index -1) from counting as last.
        return indexInGroup == groupSize - 1 && indexInGroup >= 0;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }
}
