/*
 * A mutable width and height pair with value equality, built by the edit view from two validated
 * fields. getMaxSide and getMinSide return the larger and smaller side; for example, 30×70 gives
 * 70 and 30.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import androidx.annotation.Nullable;

import java.util.Objects;

public class TargetSize {
    public int width;
    public int height;

    public TargetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxSide() {
        return Math.max(width, height);
    }

    public int getMinSide() {
        return Math.min(width, height);
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof TargetSize)) {
            return false;
        }
        TargetSize size = (TargetSize) o;
        return width == size.width && height == size.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Hashes the same two fields that equals compares, so equal sizes hash alike. A size changed
     * through its setters while stored in a hash-based collection will no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
