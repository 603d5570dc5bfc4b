/*
 * Serializes a request object to JSON through its Gson adapter into an in-memory buffer, then
 * wraps the bytes as an application/json body that declares UTF-8.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

/**
 * Writes a request body as UTF-8 JSON with the type's Gson adapter.
 */
final class StringRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    StringRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(@NonNull T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes as UTF-8 to match the charset that MEDIA_TYPE declares.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer's pending characters into the buffer; reading the buffer
        // before this point could miss the end of the JSON.
        jsonWriter.close();
        // readByteString drains the buffer, so the body holds its own fixed copy of the bytes.
        return RequestBody.create(buffer.readByteString(), MEDIA_TYPE);
    }
}
