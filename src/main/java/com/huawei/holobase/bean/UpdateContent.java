/*
 * Holds one upgrade-content string, read through a getter only.
 */
package com.huawei.holobase.bean;

public class UpdateContent {
    private String upgrade_content;

    public String getUpgrade_content() {
        return upgrade_content;
    }
}
