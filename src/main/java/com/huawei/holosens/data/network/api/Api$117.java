/*
 * Gson TypeToken subclass capturing the plain Object type at runtime.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;

class Api$117 extends TypeToken<Object> {
};
