package com.huawei.holosens.ui.home.adapter;

public interface TaskSelectCallBack {
}
