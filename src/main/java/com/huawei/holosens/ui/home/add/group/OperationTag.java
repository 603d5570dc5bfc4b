/*
 * An empty class with no members.
 */
package com.huawei.holosens.ui.home.add.group;

public class OperationTag {
}
