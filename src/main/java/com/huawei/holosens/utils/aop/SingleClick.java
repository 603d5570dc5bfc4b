/*
 * Marks a method for the click-throttling aspect, carrying the minimum gap in milliseconds between
 * handled clicks and a flag for clicks forwarded to other pages.
 */
package com.huawei.holosens.utils.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AOP 防止用户快速点击切面注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {
    /**
     * 点击间隔时间/单位毫秒
     */
    long value() default 1000;

    boolean isForwardAllowed() default false; // 同一个页面内忽略，向其他页面转发点击动作允许
}
