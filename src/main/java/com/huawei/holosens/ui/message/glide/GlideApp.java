/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.holosens.ui.message.glide;

public final class GlideApp {
}
