/*
 * Source-only annotation that marks int parameters holding a heat map type.
 */
package com.huawei.holosens.ui.devices.heatmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 热力图类型
 */
public interface HeatMapType {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
