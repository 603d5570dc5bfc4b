/*
 * Pairs a perimeter statistics bean with a type string; the bean is fixed at creation, while the
 * type can be reassigned.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;

import java.io.Serializable;

public class PerimeterRegionBean implements Serializable {

    private String mType;

    /**
     * Because the class is Serializable, serializing it also writes this bean, so the bean must be
     * serializable too.
     */
    private final PerimeterStatisticsBean mPerimeterBean;

    /**
     * Private, so instances come only from the from factory.
     */
    private PerimeterRegionBean(String type, PerimeterStatisticsBean perimeterBean) {
        this.mType = type;
        this.mPerimeterBean = perimeterBean;
    }

    public static PerimeterRegionBean from(String type, PerimeterStatisticsBean perimeterBean) {
        return new PerimeterRegionBean(type, perimeterBean);
    }

    public PerimeterStatisticsBean getPerimeterBean() {
        return mPerimeterBean;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
