package com.huawei.holosens.ui.mine.departmanagement.data;

/**
 * 多布局分组标题接口
 */
public interface TitleMode {
}
