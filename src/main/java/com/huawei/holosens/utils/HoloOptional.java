/*
 * A small Optional-style holder whose value is either present and non-null or absent. ifPresent
 * runs an Rx Action1 only when a value is present. empty() hands out one shared instance, but the
 * public no-argument constructor also makes empty holders. Because equals compares only the held
 * values, every empty holder equals every other.
 */
package com.huawei.holosens.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import rx.functions.Action1;

public final class HoloOptional<T> {
    public static final HoloOptional<?> EMPTY = new HoloOptional<>();
    public final T value;

    public HoloOptional() {
        this.value = null;
    }

    public static <T> HoloOptional<T> empty() {
        @SuppressWarnings("unchecked") HoloOptional<T> t = (HoloOptional<T>) EMPTY;
        return t;
    }

    public HoloOptional(T value) {
        // Passing null throws NullPointerException here; use ofNullable when the value may be
        // missing.
        this.value = Objects.requireNonNull(value);
    }

    public static <T> HoloOptional<T> of(@NonNull T value) {
        return new HoloOptional<>(value);
    }

    public static <T> HoloOptional<T> ofNullable(@Nullable T value) {
        return value == null ? empty() : of(value);
    }

    public void ifPresent(Action1<? super T> consumer) {
        if (value != null) {
            consumer.call(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HoloOptional)) {
            return false;
        }

        HoloOptional<?> other = (HoloOptional<?>) obj;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @NonNull
    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
