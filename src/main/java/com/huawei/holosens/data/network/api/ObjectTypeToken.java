/*
 * Gson TypeToken subclass capturing Object, so getType() yields Object.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;

class ObjectTypeToken extends TypeToken<Object> {
    ObjectTypeToken() {
    }
}
