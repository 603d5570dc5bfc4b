package com.huawei.holosens.bean.eventbus;

/**
 * My页面事件
 */
public class MyViewEvent
{
}
