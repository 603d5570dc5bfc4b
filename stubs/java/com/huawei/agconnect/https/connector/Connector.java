package com.huawei.agconnect.https.connector;

/**
 * Stand-in for the app gallery connect HTTP layer's connector (com.huawei.agconnect.https):
 * tells whether a network is up and takes its log lines.
 */
public interface Connector {
    boolean hasActiveNetwork();

    void logger(String info, String content);
}
