/*
 * A Retrofit converter factory that asks Gson for a TypeAdapter of every declared type and hands
 * it to the request and response converters, so no type is filtered out here.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {
    public final Gson gson;

    /**
     * create() uses a default Gson; this instance supplies every adapter.
     */
    public StringConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory(new Gson());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new StringRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations,
                                                            @NonNull Retrofit retrofit) {
        // StringResponseBodyConverter returns the raw body text when the adapter's class declares
        // String as its type argument; otherwise it decodes with this adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new StringResponseBodyConverter<>(gson, adapter);
    }
}
