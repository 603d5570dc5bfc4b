/*
 * String keys naming subject kinds, each equal to its own constant name.
 */
package com.huawei.holosens.common;

public class SubjectType {
    public static final String SUBJECT_MESSAGE = "SUBJECT_MESSAGE";

    public static final String SUBJECT_DEVICE = "SUBJECT_DEVICE";

    public static final String SUBJECT_CHANNEL = "SUBJECT_CHANNEL";

    public static final String SUBJECT_FEATURE = "SUBJECT_FEATURE";
}
