/*
 * Three int codes under the names NVR, IPC and CHANNEL: 0, 1 and 2.
 */
package com.huawei.holosens.common;

public class DevType {
    public final static int NVR = 0;
    
    public final static int IPC = 1;
    
    public final static int CHANNEL = 2;
}
