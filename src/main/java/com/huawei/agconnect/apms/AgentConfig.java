/*
 * Plain mutable holder for an agent's endpoint URL, token and three feature switches; every field
 * is public and each setter only assigns, so a read returns whatever was last written.
 */
package com.huawei.agconnect.apms;

public class AgentConfig {

    public String url;

    public String token;

    public boolean sessionEnabled;

    public boolean networkEnabled;

    public boolean traceEnabled;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
