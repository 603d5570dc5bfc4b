/*
 * Decodes a Retrofit response body with a Gson TypeAdapter. When the adapter's class declares
 * String as its generic type argument, the body text is returned unchanged instead.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public StringResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        // Reflection runs on every call; an adapter class that does not directly extend a
        // parameterized type yields null and takes the JSON path.
        Type type = getTypeArgument(adapter.getClass());
        if (String.class == type) {
            // OkHttp's string() reads the whole body and closes it, so this path needs no finally.
            return (T) value.string();
        }
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
            jsonReader.close();
        }
    }

    /**
     * Returns the first type argument of the direct generic superclass, e.g. String.class for a
     * class extending TypeAdapter<String>, or null when there is none.
     */
    public final Type getTypeArgument(Class<?> targetClass) {
        Type genericSuperClass = targetClass.getGenericSuperclass();
        if (!(genericSuperClass instanceof ParameterizedType)) {
            return null;
        }
        Type[] actualTypeArguments = ((ParameterizedType) genericSuperClass).getActualTypeArguments();
        if (actualTypeArguments.length == 0) {
            return null;
        }
        return actualTypeArguments[0];
    }
}
