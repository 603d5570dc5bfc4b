package com.huawei.holobase.bean;

public class CmdResout<T> {
}
