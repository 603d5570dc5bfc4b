package com.huawei.hwidauth.utils.oauth;

/**
 * Has no members.
 */
public class OauthKeyPlaceholder {}
