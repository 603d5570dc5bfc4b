/*
 * Shared int constants for user roles, tree levels and a moving state; some groups reuse values,
 * e.g. COMMON_USER and FIRST_NODE are both 1, and ISMOVING equals SECOND_NODE.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

public class NodeType {
    public static final int ADMIN = 0;
    public static final int COMMON_USER = 1;

    public static final int FIRST_NODE = 1;
    public static final int SECOND_NODE = 2;
    public static final int THIRD_NODE = 3;

    public static final int ISMOVING = 2;
}
