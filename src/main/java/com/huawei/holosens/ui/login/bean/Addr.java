package com.huawei.holosens.ui.login.bean;

/**
 * One address entry of AddrPortAdapter: a name and the address shown after it.
 */
public class Addr {
    private String name;
    private String addr;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }
}
