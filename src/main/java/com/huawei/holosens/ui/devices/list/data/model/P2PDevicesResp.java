/*
 * Per-device P2P connection reply: the device id and state, the list of nodes to connect to, a
 * token and a Result that carries the status code. getErrorCode reads the code through Result, so
 * callers need not null-check the Result first.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.huawei.holosens.common.Result;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * P2P之 设备请求返回
 */
public class P2PDevicesResp {

    private String device_id;
    /**
     * 设备状态 0-在线 1-非在线
     */
    private String device_state;
    /**
     * Each element describes one node with its addresses and ports; the list is null if the reply
     * had no p2p_nodes.
     */
    private List<P2PMTSListResp> p2p_nodes;
    private Result result;
    private String token;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_state() {
        return device_state;
    }

    /**
     * Returns "" when no result was received, otherwise the code held by result.
     */
    public @NotNull String getErrorCode() {
        if (result == null) {
            return "";
        }
        return result.getCode();
    }

    public List<P2PMTSListResp> getP2p_nodes() {
        return p2p_nodes;
    }

    public Result getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    public void setP2p_nodes(List<P2PMTSListResp> p2p_nodes) {
        this.p2p_nodes = p2p_nodes;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
