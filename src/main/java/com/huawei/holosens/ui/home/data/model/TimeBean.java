package com.huawei.holosens.ui.home.data.model;

/**
 * The reply type that Api's time request is parsed into; no caller reads a member of it.
 */
public class TimeBean {
}
