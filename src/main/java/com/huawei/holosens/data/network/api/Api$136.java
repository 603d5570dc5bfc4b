/*
 * Gson TypeToken subclass keeping the generic ResponseData<String> type at runtime.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.request.ResponseData;

class Api$136 extends TypeToken<ResponseData<String>> {
};
