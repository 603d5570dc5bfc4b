package com.huawei.holosens.ui.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AlertView
 */
public abstract class MultiAlertViewPriority {
    /**
     * AlertViewPriority priority.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }

}
