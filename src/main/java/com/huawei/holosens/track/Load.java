/*
 * Runtime method marker for load-event tracking.
 */
package com.huawei.holosens.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载事件埋点注解：标记搜索结果到达的方法，pageName 为上报的页面名
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface Load {
    // Has no default, so each use must give the reported page name.
    String pageName();
}
