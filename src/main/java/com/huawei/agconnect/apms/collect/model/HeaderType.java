/*
 * Declares two implicitly public, static, final string keys for header fields.
 */
package com.huawei.agconnect.apms.collect.model;

public interface HeaderType {
    String AGENT_VERSION = "agent_version";
    String USER_IDENTIFIER = "user_identifier";
}
