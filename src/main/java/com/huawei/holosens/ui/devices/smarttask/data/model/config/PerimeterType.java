/*
 * Three perimeter kinds; reordering them changes each constant's ordinal().
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

public enum PerimeterType {
    ITEM_LEFT, ITEM_REMOVE, ELE_BICYCLE
}
