/*
 * Holds the header fields of an outgoing request, filled in through setters, and renders them as a
 * JSON object using fixed key names. compress_mode is always written as "1", whatever the setters
 * were given.
 */
package com.huawei.hianalytics.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader {
    private String protocolVersion;
    private String cipher;
    private String serviceId;
    private String appId;
    private String timestamp;
    private String serviceTag;
    private String requestId;

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setCipher(String str) {
        this.cipher = str;
    }

    public void setProtocolVersion(String str) {
        this.protocolVersion = str;
    }

    public void setRequestId(String str) {
        this.requestId = str;
    }

    public void setServiceId(String str) {
        this.serviceId = str;
    }

    public void setServiceTag(String str) {
        this.serviceTag = str;
    }

    public void setTimestamp(String str) {
        this.timestamp = str;
    }

    /**
     * Fields never set stay null, and org.json's put with a null value leaves that key out, so
     * unset fields are absent from the result.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("protocol_version", this.protocolVersion);
            json.put("compress_mode", "1");
            json.put("serviceid", this.serviceId);
            json.put("appid", this.appId);
            // The cipher value goes out under the key chifer exactly as spelled here, so changing
            // the key changes the produced JSON.
            json.put("chifer", this.cipher);
            json.put("timestamp", this.timestamp);
            json.put("servicetag", this.serviceTag);
            json.put("requestid", this.requestId);
            return json;
        } catch (JSONException e) {
            // On a JSONException the method returns null rather than a partial object, so callers
            // must check for null.
            return null;
        }
    }
}
