package com.huawei.hwidauth.api;

/**
 * Result interface
 */
public interface Result {
}
