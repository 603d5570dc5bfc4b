package com.huawei.hms.iapfull.network.model;

/**
 * Stand-in for the in-app payment SDK's withhold query record
 * (com.huawei.hms.iapfull.network.model.WithholdQueryResultData). No caller in the first commit
 * reads a member of it.
 */
public class WithholdQueryResultData {
}
