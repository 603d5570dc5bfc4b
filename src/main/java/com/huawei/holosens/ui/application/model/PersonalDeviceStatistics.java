/*
 * Holds a user's device, channel and owned-storage counts and is built from an AllDeviceBean by
 * fromBean. The seven int counters are public and can also be changed through setters. equals and
 * hashCode compare all seven, so two snapshots with the same counts are equal, and a caller can
 * compare a new snapshot with an old one to see whether any count changed. Storage counts are
 * exposed as decimal strings for display, and the others as ints.
 */
package com.huawei.holosens.ui.application.model;

import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;

import java.util.Objects;

public class PersonalDeviceStatistics {
    /**
     * 智能设备总数。
     */
    public int intelliDeviceCount;

    /**
     * 智能设备在线数量。
     */
    public int intelliDeviceOnlineCount;

    /**
     * 通道总数。
     */
    public int effectiveChannelTotal;

    /**
     * 在线通道数。
     */
    public int onlineChannelTotal;

    /**
     * 我拥有的存储总数。
     */
    public int ownedStorageTotal;

    /**
     * 我拥有的存储已欠费总数。
     */
    public int ownedStorageArrearsTotal;

    /**
     * 我拥有的存储已关闭总数.
     */
    public int ownedStorageCloseTotal;

    /**
     * Copies each of the seven counters from the bean through its getters, so the bean must not be
     * null. Nothing is validated, so negative or inconsistent values, such as an online count
     * above its total, pass through unchanged.
     */
    public static PersonalDeviceStatistics fromBean(AllDeviceBean bean) {
        PersonalDeviceStatistics statistics = new PersonalDeviceStatistics();
        statistics.setEffectiveChannelTotal(bean.getEffectiveChannelTotal());
        statistics.setOnlineChannelTotal(bean.getOnlineChannelTotal());
        statistics.setIntelliDeviceCount(bean.getIntelliDeviceCount());
        statistics.setIntelliDeviceOnlineCount(bean.getIntelliDeviceOnlineCount());
        statistics.setOwnedStorageTotal(bean.getOwnedStorageTotal());
        statistics.setOwnedStorageArrearsTotal(bean.getOwnedStorageArrearsTotal());
        statistics.setOwnedStorageCloseTotal(bean.getOwnedStorageCloseTotal());
        return statistics;
    }

    /**
     * Storage counters are converted with String.valueOf: 3 becomes "3" and -1 becomes "-1". There
     * is no extra formatting and no placeholder for zero.
     */
    public String getStorageCloseText() {
        return String.valueOf(ownedStorageCloseTotal);
    }

    public String getStorageTotalText() {
        return String.valueOf(ownedStorageTotal);
    }

    public String getStorageArrearsText() {
        return String.valueOf(ownedStorageArrearsTotal);
    }

    public int getIntelliDeviceCount() {
        return intelliDeviceCount;
    }

    public int getIntelliDeviceOnlineCount() {
        return intelliDeviceOnlineCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PersonalDeviceStatistics that = (PersonalDeviceStatistics) o;
        // All seven counters take part, so a change in any one of them, such as
        // ownedStorageCloseTotal going from 0 to 1, makes the snapshots unequal.
        return intelliDeviceCount == that.intelliDeviceCount
                && intelliDeviceOnlineCount == that.intelliDeviceOnlineCount
                && effectiveChannelTotal == that.effectiveChannelTotal
                && onlineChannelTotal == that.onlineChannelTotal
                && ownedStorageTotal == that.ownedStorageTotal
                && ownedStorageArrearsTotal == that.ownedStorageArrearsTotal
                && ownedStorageCloseTotal == that.ownedStorageCloseTotal;
    }

    public int getEffectiveChannelTotal() {
        return effectiveChannelTotal;
    }

    public int getOnlineChannelTotal() {
        return onlineChannelTotal;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so equal snapshots always share a hash code and
        // the type works as a map key or set element. Changing a field after insertion changes the
        // hash.
        return Objects.hash(intelliDeviceCount, intelliDeviceOnlineCount, effectiveChannelTotal, onlineChannelTotal, ownedStorageTotal, ownedStorageArrearsTotal, ownedStorageCloseTotal);
    }

    public void setOwnedStorageCloseTotal(int ownedStorageCloseTotal) {
        this.ownedStorageCloseTotal = ownedStorageCloseTotal;
    }

    public void setOwnedStorageTotal(int ownedStorageTotal) {
        this.ownedStorageTotal = ownedStorageTotal;
    }

    public void setOwnedStorageArrearsTotal(int ownedStorageArrearsTotal) {
        this.ownedStorageArrearsTotal = ownedStorageArrearsTotal;
    }

    public void setIntelliDeviceCount(int intelliDeviceCount) {
        this.intelliDeviceCount = intelliDeviceCount;
    }

    public void setIntelliDeviceOnlineCount(int intelliDeviceOnlineCount) {
        this.intelliDeviceOnlineCount = intelliDeviceOnlineCount;
    }

    public void setEffectiveChannelTotal(int effectiveChannelTotal) {
        this.effectiveChannelTotal = effectiveChannelTotal;
    }

    public void setOnlineChannelTotal(int onlineChannelTotal) {
        this.onlineChannelTotal = onlineChannelTotal;
    }
}
