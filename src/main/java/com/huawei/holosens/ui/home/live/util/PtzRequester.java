/*
 * Holds a nested annotation Type whose source retention discards it after compilation.
 */
package com.huawei.holosens.ui.home.live.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PtzRequester {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

}
