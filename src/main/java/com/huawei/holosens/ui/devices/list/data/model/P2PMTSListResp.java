/*
 * One P2P node entry from a reply: its addresses, address type, node type and TCP and UDP ports.
 * Unlike MtsBean.Mts, it keeps the address type and node type as strings and the addresses as a
 * List rather than an array.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

public class P2PMTSListResp {
    /**
     * address_type : public
     * node_type : mts
     * tcp_port : 25060
     * udp_port : 25061
     */

    private List<String> address;
    private String address_type;
    private String node_type;
    /**
     * The ports are plain ints with no range check, and they read as 0 when the key is absent from
     * the JSON.
     */
    private int tcp_port;
    private int udp_port;

    public List<String> getAddress() {
        return address;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getNode_type() {
        return node_type;
    }

    public int getTcp_port() {
        return tcp_port;
    }

    public int getUdp_port() {
        return udp_port;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setNode_type(String node_type) {
        this.node_type = node_type;
    }

    public void setTcp_port(int tcp_port) {
        this.tcp_port = tcp_port;
    }

    public void setUdp_port(int udp_port) {
        this.udp_port = udp_port;
    }
}
