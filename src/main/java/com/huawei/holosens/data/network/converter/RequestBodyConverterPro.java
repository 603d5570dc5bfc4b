/*
 * Request-side converters for Retrofit that share one JSON media type with a UTF-8 charset. One
 * serializes a value through a Gson TypeAdapter into an in-memory okio Buffer and wraps the bytes
 * as a RequestBody. The other sends the value's String.valueOf text unchanged under the same media
 * type.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

import timber.log.Timber;

final class RequestBodyConverterPro {
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=UTF-8");
    public static final Charset utf8Charset = StandardCharsets.UTF_8;

    public static MediaType getJsonMediaType() {
        return jsonMediaType;
    }

    public static Charset getUtf8Charset() {
        return utf8Charset;
    }

    public RequestBodyConverterPro() {

    }

    /**
     * Produces a RequestBody that holds the adapter's JSON output as UTF-8 bytes.
     */
    public static final class GsonResponseBodyConverter<T> implements Converter<T, RequestBody> {
        public final Gson gson;
        public final TypeAdapter<T> adapter;

        public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(@NonNull T value) {
            Buffer buffer = new Buffer();
            // The writers wrap the buffer so the adapter's output lands as UTF-8 bytes; both are
            // closed after the body is built.
            try (Writer writer = new OutputStreamWriter(buffer.outputStream(), getUtf8Charset());
                 JsonWriter jsonWriter = gson.newJsonWriter(writer)) {
                adapter.write(jsonWriter, value);
                // 读取缓冲区前先把已写入的内容刷出
                jsonWriter.flush();
                // readByteString drains the buffer into an immutable copy that backs the body.
                return RequestBody.create(buffer.readByteString(), getJsonMediaType());
            } catch (IOException e) {
                Timber.e("fail to convert to requestBody with error: %s", e.toString());
                // On a write failure the error is logged and null is returned instead of throwing.
                return null;
            }
        }
    }

    public static final class BaseResponseBodyConverter<T> implements Converter<T, RequestBody> {
        /**
         * The converter keeps no state, so one shared instance serves every type.
         */
        public static final BaseResponseBodyConverter<Object> instance = new BaseResponseBodyConverter<>();

        @Override
        public RequestBody convert(@NonNull T value) {
            return RequestBody.create(String.valueOf(value), getJsonMediaType());
        }
    }
}
