/*
 * Holds is_exist as an int rather than a boolean, read through a getter.
 */
package com.huawei.holobase.bean;

public class isDevHtmlExistBean {
    private int is_exist;

    public int getIs_exist() {
        return is_exist;
    }
}
