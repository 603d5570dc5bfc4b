package com.huawei.holosens.ui.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type of view of alert dialog
 */
public abstract class MultiAlertViewType {
    /**
     * Priority of alert dialog
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }
}
