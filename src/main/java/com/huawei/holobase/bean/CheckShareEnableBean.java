/*
 * Holds one int, is_can, read through its getter; it is 0 until filled.
 */
package com.huawei.holobase.bean;

public class CheckShareEnableBean {
    private int is_can;

    public int getIs_can() {
        return is_can;
    }
}
