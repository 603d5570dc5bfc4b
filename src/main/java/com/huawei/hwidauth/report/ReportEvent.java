/*
 * Fluent builder for one analytics event. The event name is kept in a separate field, while every
 * other value becomes a string entry in params, which HiAnalyticsTracker passes to onEvent. A
 * LinkedHashMap keeps keys in insertion order, so packagename and versionname always come first.
 */
package com.huawei.hwidauth.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class ReportEvent {

    public LinkedHashMap<String, String> params;

    public String eventName;

    /**
     * The context argument is not used; packagename takes appId, and versionname may be null if
     * the tracker has not yet been initialized.
     */
    public ReportEvent(Context context, String appId, String hwidVersionName) {
        this.params = new LinkedHashMap<String, String>();
        this.params.put("packagename", appId);
        this.params.put("versionname", hwidVersionName);
    }

    public ReportEvent setErrorCode(int errorCode) {
        this.params.put("error_code", String.valueOf(errorCode));
        return this;
    }

    public ReportEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public String getEventName() {
        return this.eventName;
    }

    public ReportEvent setErrorReason(String errorReason) {
        this.params.put("error_reason", errorReason);
        return this;
    }

    public LinkedHashMap<String, String> getParams() {
        // Returns the live map rather than a copy, so changes made after the event is queued still
        // reach the sent event.
        return this.params;
    }

    public ReportEvent setAppId(String appId) {
        // Empty app ids are skipped, whereas the other optional setters skip only null, so an
        // empty transId is still sent as a key.
        if (!TextUtils.isEmpty(appId)) {
            this.params.put("app_id", appId);
        }
        return this;
    }

    public ReportEvent setTransId(String transId) {
        if (transId != null) {
            this.params.put("transId", transId);
        }
        return this;
    }

    public ReportEvent setApiName(String apiName) {
        if (apiName != null) {
            this.params.put("apiName", apiName);
        }
        return this;
    }

    public ReportEvent setKeyProcess(String keyProcess) {
        if (keyProcess != null) {
            this.params.put("key_process", keyProcess);
        }
        return this;
    }
}
