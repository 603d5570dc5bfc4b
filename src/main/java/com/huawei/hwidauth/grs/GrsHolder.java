/*
 * Holds one GrsUrlManager instance, created when the class loads.
 */
package com.huawei.hwidauth.grs;

public final class GrsHolder {
    public static final GrsUrlManager manager = new GrsUrlManager();
}
