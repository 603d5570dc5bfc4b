/*
 * An empty type with no fields, constructors or methods beyond those of Object.
 */
package com.huawei.holobase.bean;

public class CheckShareIsExistResponse {
}
