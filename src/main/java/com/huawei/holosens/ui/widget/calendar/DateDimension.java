/*
 * A marker annotation with no members, kept only in source and not visible at run time.
 */
package com.huawei.holosens.ui.widget.calendar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DateDimension {

}
