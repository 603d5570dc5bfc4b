/*
 * A Retrofit converter factory that picks request and response converters by the declared Java
 * type. String and the boxed and primitive forms of the eight primitive types get dedicated
 * converters. On the request side one shared converter sends String.valueOf(value); on the
 * response side each type gets its own converter from ResponseBodyConverterPro. Every other type,
 * including parameterized ones such as List<String>, goes through a Gson TypeAdapter taken from
 * the gson field.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ConverterFactoryPro extends Converter.Factory {
    public final Gson gson;

    /**
     * create() passes a default Gson; the instance given here supplies the adapter for every
     * non-primitive type.
     */
    public ConverterFactoryPro(Gson gson) {
        this.gson = gson;
    }

    public static ConverterFactoryPro create() {
        return new ConverterFactoryPro(new Gson());
    }

    /**
     * Compares by identity against 17 classes, so only those exact Class objects match; any other
     * class or a generic Type returns false.
     */
    public final boolean isPrimitiveType(@NonNull Type type) {
        return type == String.class
                || type == Boolean.class
                || type == boolean.class
                || type == Byte.class
                || type == byte.class
                || type == Character.class
                || type == char.class
                || type == Double.class
                || type == double.class
                || type == Float.class
                || type == float.class
                || type == Integer.class
                || type == int.class
                || type == Long.class
                || type == long.class
                || type == Short.class
                || type == short.class;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
        // Example: an Integer 5 is sent as the text 5 and a String abc as abc, not as the quoted
        // JSON string "abc", although the media type says JSON.
        if (isPrimitiveType(type)) {
            return RequestBodyConverterPro.BaseResponseBodyConverter.instance;
        }
        return new RequestBodyConverterPro.GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Covers the same types as isPrimitiveType but splits them so each type gets its own
        // converter; String is tested first.
        if (type == String.class) {
            return ResponseBodyConverterPro.StringResponseBodyConverter.instance;
        } else if (type == Boolean.class || type == boolean.class) {
            return ResponseBodyConverterPro.BooleanResponseBodyConverter.instance;
        } else if (type == Byte.class || type == byte.class) {
            return ResponseBodyConverterPro.ByteResponseBodyConverter.instance;
        } else if (type == Character.class || type == char.class) {
            return ResponseBodyConverterPro.CharacterResponseBodyConverter.instance;
        } else if (type == Double.class || type == double.class) {
            return ResponseBodyConverterPro.DoubleResponseBodyConverter.instance;
        } else if (type == Float.class || type == float.class) {
            return ResponseBodyConverterPro.FloatResponseBodyConverter.instance;
        } else if (type == Integer.class || type == int.class) {
            return ResponseBodyConverterPro.IntegerResponseBodyConverter.instance;
        } else if (type == Long.class || type == long.class) {
            return ResponseBodyConverterPro.LongResponseBodyConverter.instance;
        } else if (type == Short.class || type == short.class) {
            return ResponseBodyConverterPro.ShortResponseBodyConverter.instance;
        }
        // Any type not matched above, such as a model class, is decoded by Gson.
        return new ResponseBodyConverterPro.GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
