/*
 * Top-level P2P reply: a failure count beside the per-device connection results in
 * p2p_connections.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * P2P之 获取
 */
public class P2PResp {

    /**
     * A stored count that defaults to 0 when absent; nothing here derives it from the list.
     */
    private int failNum;

    private List<P2PDevicesResp> p2p_connections;

    public int getFailNum() {
        return failNum;
    }

    public List<P2PDevicesResp> getP2p_connections() {
        return p2p_connections;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public void setP2p_connections(List<P2PDevicesResp> p2p_connections) {
        this.p2p_connections = p2p_connections;
    }
}
