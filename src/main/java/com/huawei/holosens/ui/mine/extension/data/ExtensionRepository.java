/*
 * Single-element enum serving as the one shared repository handed to ExtensionViewModel.
 */
package com.huawei.holosens.ui.mine.extension.data;

/**
 * 拓展平台.
 */
public enum ExtensionRepository {
    INSTANCE;
}
