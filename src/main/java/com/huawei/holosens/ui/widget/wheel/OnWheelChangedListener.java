/*
 * Callback that receives a wheel with its old and new int values.
 */
package com.huawei.holosens.ui.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView amountWheel, int amountOld, int amountNew);
}
