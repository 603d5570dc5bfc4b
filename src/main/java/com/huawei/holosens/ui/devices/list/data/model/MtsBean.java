/*
 * Holds one device's MTS connection data: the device id, its online state, a token and a list of
 * Mts entries. Each Mts entry has its addresses, an address type, a node type and TCP and UDP
 * ports. The field names are snake_case, so under Gson's default field naming the JSON keys match
 * them without annotations. The getters and setters store and return the references as given, with
 * no checks.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * 设备mts信息
 * 设备状态    0-在线 1-离线
 */
public class MtsBean {

    private String device_id;
    /**
     * Null until it is set or deserialized, so callers that iterate it must check for null first.
     */
    private List<Mts> mts_list;
    private int online_state;
    private String token;

    public String getDevice_id() {
        return device_id;
    }

    public int getOnline_state() {
        return online_state;
    }

    public String getToken() {
        return token;
    }

    public List<Mts> getMts_list() {
        return mts_list;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setOnline_state(int online_state) {
        this.online_state = online_state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMts_list(List<Mts> mts_list) {
        this.mts_list = mts_list;
    }

    /**
     * One media node entry; addr is an array, so one node can list several addresses that share
     * the same pair of ports.
     */
    public static class Mts {

        private String[] addr;
        private int addr_type;
        private int node_type;
        private int tcp_port;
        private int udp_port;

        public String[] getAddr() {
            return addr;
        }

        public int getAddr_type() {
            return addr_type;
        }

        public int getNode_type() {
            return node_type;
        }

        public int getTcp_port() {
            return tcp_port;
        }

        public int getUdp_port() {
            return udp_port;
        }

        public void setAddr(String[] addr) {
            this.addr = addr;
        }

        public void setAddr_type(int addr_type) {
            this.addr_type = addr_type;
        }

        public void setNode_type(int node_type) {
            this.node_type = node_type;
        }

        public void setTcp_port(int tcp_port) {
            this.tcp_port = tcp_port;
        }

        public void setUdp_port(int udp_port) {
            this.udp_port = udp_port;
        }
    }
}
