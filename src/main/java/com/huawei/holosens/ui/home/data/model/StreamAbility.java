package com.huawei.holosens.ui.home.data.model;

/**
 * 码流能力
 */

public class StreamAbility {
}
