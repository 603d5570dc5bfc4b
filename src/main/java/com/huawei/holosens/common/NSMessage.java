/*
 * Snapshot of network state: whether Wi-Fi and mobile data are connected, plus an optional status
 * text. It has no setters, so a snapshot never changes after it is built.
 */
package com.huawei.holosens.common;

public class NSMessage {
    private boolean isWifiConnected;
    private boolean isMobileConnected;
    private String message;
    /**
     * Static factories mirror the constructors. This one leaves message null, so isWifiConnecting
     * returns false.
     */
    public static NSMessage of(boolean isWifi, boolean isMobile) {
        return new NSMessage(isWifi, isMobile);
    }
    public NSMessage(boolean isWifi, boolean isMobile) {
        this.isWifiConnected = isWifi;
        this.isMobileConnected = isMobile;
    }

    public static NSMessage of(boolean isWifi, boolean isMobile, String message) {
        return new NSMessage(isWifi, isMobile, message);
    }

    public NSMessage(boolean isWifi, boolean isMobile, String message) {
        this.isWifiConnected = isWifi;
        this.isMobileConnected = isMobile;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMobileConnected() {
        return isMobileConnected;
    }

    public boolean isWifiConnected() {
        return isWifiConnected;
    }

    /**
     * True only when message is exactly WIFI_STATE_ENABLING. Calling equals on the literal makes a
     * null message give false, not an exception.
     */
    public boolean isWifiConnecting() {
        return "WIFI_STATE_ENABLING".equals(message);
    }
}
