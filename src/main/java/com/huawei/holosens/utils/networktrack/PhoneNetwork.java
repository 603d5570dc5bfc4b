package com.huawei.holosens.utils.networktrack;

/**
 * Single enum constant used as the process-wide holder of the current network state.
 */
public enum PhoneNetwork {
    STATUS;

    /**
     * 是否连接的是wifi网络
     */
    public boolean wifiConnected;

    /**
     * 是否连接的是移动网络
     */
    public boolean mobileConnected;

    /**
     * 网络大类(无线网络为10，移动网络为1，未连接为0)
     */
    public int networkType;

    /**
     * 获取当前网络是否为移动网络
     *
     * @return 值为true，手机当前连接的是移动网络，值为false，连接的不是移动网络
     */
    public boolean isMobileConnected() {
        return mobileConnected;
    }


    /**
     * 获取当前网络是否连接
     *
     * @return 值为true，手机当前连接了网络，值为false，当前没有连接网络
     */
    public boolean isConnected() {
        return wifiConnected || mobileConnected;
    }

    /**
     * 获取当前网络是否连接的是无线网络
     *
     * @return 值为true，手机当前连接的是无线网络，值为false，连接的不是无线网络
     */
    public boolean isWifiConnected() {
        return wifiConnected;
    }

    /**
     * 当前连接是否移动网络
     *
     * @return 当前网络大类为移动网络
     */
    public boolean isMobileNetwork() {
        return networkType == 1;
    }

    /**
     * 用于更新网络类型，当设定wifi和移动网络状态后调用
     */
    public void sync() {
        // Wi-Fi takes precedence: both flags true gives 10.
        if (wifiConnected) {
            networkType = 10;
        } else if (mobileConnected) {
            networkType = 1;
        } else {
            networkType = 0;
        }
    }

    /**
     * 设置移动网络连接状态
     *
     * @param isConnected 是否连接移动网络
     */
    public void setMobile(boolean isConnected) {
        this.mobileConnected = isConnected;
    }

    /**
     * 设置无线网络连接状态
     *
     * @param isConnected 是否连接无线网络
     */
    public void setWifi(boolean isConnected) {
        this.wifiConnected = isConnected;
    }

    /**
     * The last synced network type is already Wi-Fi, so Wi-Fi was reported before.
     */
    public boolean isPostSkipped() {
        return networkType == 10;
    }
}
