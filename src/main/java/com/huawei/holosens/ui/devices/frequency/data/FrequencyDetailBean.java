package com.huawei.holosens.ui.devices.frequency.data;

import java.io.Serializable;

/**
 * Serializable with no fields, so it carries no data in a bundle.
 */
public class FrequencyDetailBean implements Serializable {
}
