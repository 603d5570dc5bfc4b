/*
 * Holds the Status of an encryption call as a Result; the encrypted data is set afterwards through
 * its setter.
 */
package com.huawei.hwidauth.api;

public class EncryptResult implements Result {
    public String encryptedData;
    public Status status;

    public EncryptResult(Status status) {
        this.status = status;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }
}
