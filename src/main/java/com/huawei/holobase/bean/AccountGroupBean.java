/*
 * Holds one account group's id, name, type and member count; no setter or constructor assigns the
 * private fields, so within Java only reflection or deserialisation can fill them.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class AccountGroupBean implements Serializable {
    private String group_id;
    private String group_name;
    private int group_type;
    private int members;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getGroup_type() {
        return group_type;
    }

    public int getMembers() {
        return members;
    }
}
