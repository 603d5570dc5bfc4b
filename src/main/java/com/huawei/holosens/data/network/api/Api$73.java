/*
 * Gson TypeToken subclass capturing Bean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.login.data.model.Bean;

class Api$73 extends TypeToken<Bean> {
};
