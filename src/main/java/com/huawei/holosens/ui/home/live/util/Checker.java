/*
 * Interface with one boolean test that takes a parent checked-or-expanded flag and a root flag.
 */
package com.huawei.holosens.ui.home.live.util;

public interface Checker {
    boolean check(boolean isParentCheckedOrExpand, boolean isRoot);
}
