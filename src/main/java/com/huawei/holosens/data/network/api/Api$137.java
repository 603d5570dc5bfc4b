/*
 * Gson TypeToken subclass capturing TimeBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.data.model.TimeBean;

class Api$137 extends TypeToken<TimeBean> {
};
