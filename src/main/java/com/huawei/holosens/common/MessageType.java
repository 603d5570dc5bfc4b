/*
 * Two codes telling whether a message came from a single device or from a group. The MsgType
 * @IntDef limits annotated int values to them.
 */
package com.huawei.holosens.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageType {
    public static final int MSG_FROM_DEVICE = 0;
    public static final int MSG_FROM_GROUP = 1;

    @IntDef({MessageType.MSG_FROM_DEVICE, MSG_FROM_GROUP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
    }
}
