/*
 * A type with no fields or methods, so it carries no data.
 */
package com.huawei.holobase.bean;

public class DevsAdd2UserBean {
}
