/*
 * Describes one device group: id, name and type, its devices, overall totals, per-type counts in
 * device_type_count, and separate total and online counts for ipc, nvr and ivs devices. The counts
 * are plain stored ints; nothing here sums device_list or device_type_count to produce them. It is
 * Serializable, so DevBean and DevCountBean must be too for a filled group to serialise.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class DevGroupBean implements Serializable {
    private List<DevBean> device_list;
    private int device_online_total;
    private int device_total;
    private List<DevCountBean> device_type_count;
    private String group_id;
    private String group_name;
    private int group_type;
    private int ipc_online_total;
    private int ipc_total;
    private int nvr_online_total;
    private int nvr_total;
    /**
     * ivs_online_total and ivs_total have setters but no getters, so within this class they can be
     * written but not read back.
     */
    private int ivs_online_total;
    private int ivs_total;

    public DevGroupBean() {
    }

    /**
     * Sets the name, id, type, overall totals and the ipc and nvr totals; the ipc and nvr online
     * counts, all ivs counts, device_list and device_type_count stay zero or null. The argument
     * order puts group_name before group_id: for example, new DevGroupBean("Home", "g1", 0, 5, 3,
     * 2, 1) names the group Home with id g1, 5 devices, 3 online, 2 ipc and 1 nvr.
     */
    public DevGroupBean(String group_name, String group_id, int group_type, int device_total,
                        int device_online_total, int ipc_total, int nvr_total) {
        this.group_name = group_name;
        this.group_id = group_id;
        this.group_type = group_type;
        this.device_total = device_total;
        this.device_online_total = device_online_total;
        this.ipc_total = ipc_total;
        this.nvr_total = nvr_total;
    }

    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DevBean> device_list) {
        this.device_list = device_list;
    }

    public int getDevice_online_total() {
        return device_online_total;
    }

    public void setDevice_online_total(int device_online_total) {
        this.device_online_total = device_online_total;
    }

    public int getDevice_total() {
        return device_total;
    }

    public void setDevice_total(int device_total) {
        this.device_total = device_total;
    }

    public List<DevCountBean> getDevice_type_count() {
        return device_type_count;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getGroup_type() {
        return group_type;
    }

    public int getIpc_online_total() {
        return ipc_online_total;
    }

    public int getIpc_total() {
        return ipc_total;
    }

    public int getNvr_online_total() {
        return nvr_online_total;
    }

    public int getNvr_total() {
        return nvr_total;
    }

    public void setIpc_online_total(int ipc_online_total) {
        this.ipc_online_total = ipc_online_total;
    }

    public void setIpc_total(int ipc_total) {
        this.ipc_total = ipc_total;
    }

    public void setIvs_online_total(int ivs_online_total) {
        this.ivs_online_total = ivs_online_total;
    }

    public void setIvs_total(int ivs_total) {
        this.ivs_total = ivs_total;
    }

    public void setNvr_online_total(int nvr_online_total) {
        this.nvr_online_total = nvr_online_total;
    }

    public void setNvr_total(int nvr_total) {
        this.nvr_total = nvr_total;
    }
}
