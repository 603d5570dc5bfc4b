/*
 * Holds Retrofit converters that turn a response body into a String, into a boxed scalar parsed
 * from the whole body text, or into any type through a Gson adapter. Each scalar converter is
 * stateless and kept as one shared instance. When the text does not parse, the number converters
 * throw an unchecked NumberFormatException rather than an IOException. The Character converter
 * reports a wrong length as an IOException.
 */
package com.huawei.holosens.data.network.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads response bodies: scalars from the plain body text, every other type with Gson.
 */
final class ResponseBodyConverterPro {
    /**
     * The constructor is private because the class only groups its nested converters.
     */
    private ResponseBodyConverterPro() {
    }

    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        /**
         * Stateless, so this one instance serves every call.
         */
        static final StringResponseBodyConverter instance = new StringResponseBodyConverter();

        @Override
        public String convert(@NonNull ResponseBody value) throws IOException {
            // string() reads the whole body into memory and closes it, decoding with the body's
            // charset, or UTF-8 when none is given.
            return value.string();
        }
    }

    static final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
        static final BooleanResponseBodyConverter instance = new BooleanResponseBodyConverter();

        @Override
        public Boolean convert(@NonNull ResponseBody value) throws IOException {
            // Boolean.valueOf never throws: "true" in any letter case gives true, and everything
            // else, including " true" with a space, gives false.
            return Boolean.valueOf(value.string());
        }
    }

    static final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
        static final ByteResponseBodyConverter instance = new ByteResponseBodyConverter();

        @Override
        public Byte convert(@NonNull ResponseBody value) throws IOException {
            // Parses decimal text from -128 to 127; "128" or "abc" throws NumberFormatException.
            return Byte.valueOf(value.string());
        }
    }

    static final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
        static final CharacterResponseBodyConverter instance = new CharacterResponseBodyConverter();

        @Override
        public Character convert(@NonNull ResponseBody value) throws IOException {
            String body = value.string();
            // The body must be exactly one char: "" or "ab" is rejected with an IOException naming
            // the length, so "ab" reports 2.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            }
            return body.charAt(0);
        }
    }

    static final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
        static final DoubleResponseBodyConverter instance = new DoubleResponseBodyConverter();

        @Override
        public Double convert(@NonNull ResponseBody value) throws IOException {
            // Accepts forms such as "1.5", "1e3" or "NaN", and Double.valueOf trims surrounding
            // whitespace first.
            return Double.valueOf(value.string());
        }
    }

    static final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
        static final FloatResponseBodyConverter instance = new FloatResponseBodyConverter();

        @Override
        public Float convert(@NonNull ResponseBody value) throws IOException {
            return Float.valueOf(value.string());
        }
    }

    static final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
        static final IntegerResponseBodyConverter instance = new IntegerResponseBodyConverter();

        @Override
        public Integer convert(@NonNull ResponseBody value) throws IOException {
            // No trimming here: a body of "42\n" throws NumberFormatException, and so does
            // anything past the int range, such as "2147483648".
            return Integer.valueOf(value.string());
        }
    }

    static final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
        static final LongResponseBodyConverter instance = new LongResponseBodyConverter();

        @Override
        public Long convert(@NonNull ResponseBody value) throws IOException {
            return Long.valueOf(value.string());
        }
    }

    static final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
        static final ShortResponseBodyConverter instance = new ShortResponseBodyConverter();

        @Override
        public Short convert(@NonNull ResponseBody value) throws IOException {
            // Range -32768 to 32767, so "40000" throws.
            return Short.valueOf(value.string());
        }
    }

    static final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        /**
         * The Gson instance supplies the JsonReader settings, such as leniency, and the adapter
         * does the decoding into T.
         */
        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(@NonNull ResponseBody value) throws IOException {
            // Streams from charStream instead of reading the whole body into a string first.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                return adapter.read(jsonReader);
            } finally {
                // Closed in finally, so the connection is released even when the adapter throws on
                // malformed JSON.
                value.close();
            }
        }
    }
}
