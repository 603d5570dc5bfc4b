/*
 * Base class for items that IndexableAdapter groups. index, pinyin and secondaryIndex are filled
 * by resolveEntityIndex from getFieldForSort, and Room's @Ignore keeps these three fields out of
 * persisted columns.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.room.Ignore;

public abstract class IndexableEntity {
    @Ignore
    private String index;
    @Ignore
    private String pinyin;
    @Ignore
    private String secondaryIndex;

    public IndexableEntity() {
    }

    public String getIndex() {
        return this.index;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public String getSecondaryIndex() {
        return this.secondaryIndex;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSecondaryIndex(String secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    /**
     * The raw text that the index, pinyin and secondary index are all derived from.
     */
    public abstract String getFieldForSort();
}
