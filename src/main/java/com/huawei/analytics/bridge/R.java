package com.huawei.analytics.bridge;

public final class R {
}
