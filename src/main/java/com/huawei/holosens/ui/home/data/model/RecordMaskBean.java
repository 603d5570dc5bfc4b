/*
 * Holds one mutable date-mask string, supplied at construction and replaceable through the setter.
 */
package com.huawei.holosens.ui.home.data.model;

public class RecordMaskBean {

   private String dateMask;
    public RecordMaskBean(String dateMask) {
        this.dateMask = dateMask;
    }

    public String getDateMask() {
        return dateMask;
    }

    public void setDateMask(String dateMask) {
        this.dateMask = dateMask;
    }
}
