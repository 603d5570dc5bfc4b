/*
 * Gson TypeToken subclass capturing SearchDeviceBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.model.live.SearchDeviceBean;

class Api$250 extends TypeToken<SearchDeviceBean> {
};
