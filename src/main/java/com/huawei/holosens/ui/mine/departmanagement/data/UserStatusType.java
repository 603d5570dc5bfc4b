/*
 * Empty class: it declares no fields or methods of its own.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

public class UserStatusType {
}
