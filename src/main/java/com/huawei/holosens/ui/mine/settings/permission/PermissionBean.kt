/*
 * Describes one permission row: the permission names it covers, its display and description string
 * resources, and a mutable status text filled in later. equals and hashCode are written by hand so
 * the name array is compared by content.
 */
package com.huawei.holosens.ui.mine.settings.permission

import java.util.Arrays

/**
 * 权限数据对象
 */
class PermissionBean(
        val permissionNames: Array<String>, // 权限名
        val displayNameRes: Int, // 显示名称
        val descRes: Int, // 描述
        var status: String = "", // 状态
) {

    /**
     * The mutable status takes part in equality and hashing, so changing it after a bean is placed
     * in a hash-based set or map breaks lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionBean) return false

        // This compares the arrays by content, matching hashCode below, which hashes their contents.
        if (!permissionNames.contentEquals(other.permissionNames)) return false
        if (displayNameRes != other.displayNameRes) return false
        if (descRes != other.descRes) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = permissionNames.contentHashCode()
        result = 31 * result + displayNameRes
        result = 31 * result + descRes
        // Uses the usual multiply-by-31 combine over all four fields in the same order equals
        // checks them.
        result = 31 * result + status.hashCode()
        return result
    }

    /**
     * The labels in this text differ from the property names.
     */
    override fun toString(): String {
        return "PermissionBean(" +
                "mPermissionName=${Arrays.toString(permissionNames)}, " +
                "mDisplayName=$displayNameRes, " +
                "mDesc=$descRes, " +
                "mStatus=$status" +
                ")"
    }
}
