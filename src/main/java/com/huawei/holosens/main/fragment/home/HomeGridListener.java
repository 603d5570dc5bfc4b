package com.huawei.holosens.main.fragment.home;

import com.huawei.holosens.bean.HomeMenuItem;

/**
 * 首页宫格菜单点击事件
 */
public interface HomeGridListener {
    /**
     * 菜单点击事件
     */
    void OnHomeGridClick(int position, HomeMenuItem homeMenuItem);
}
