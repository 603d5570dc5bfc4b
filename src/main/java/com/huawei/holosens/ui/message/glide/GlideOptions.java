package com.huawei.holosens.ui.message.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/** glide：请求选项，覆写的方法均返回 GlideOptions */
public final class GlideOptions extends RequestOptions {
    /**
     * Each override only narrows the return type to GlideOptions so calls can be chained without
     * casts.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions U() {
        // The cast holds because the superclass returns this same instance.
        return (GlideOptions) super.U();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideOptions k0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.k0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideOptions g0(@NonNull Option<Y> option,
                               @NonNull Y y) {
        return (GlideOptions) super.g0(option, y);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions b(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.b(options);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions clone() {
        // The cast holds because clone copies the runtime class, which is GlideOptions.
        return (GlideOptions) super.clone();
    }

    @NonNull
    @Override
    public GlideOptions S() {
        return (GlideOptions) super.S();
    }

    @NonNull
    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions h(@NonNull Class<?> c) {
        return (GlideOptions) super.h(c);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions h0(@NonNull Key key) {
        return (GlideOptions) super.h0(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions i0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.i0(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Y(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.Y(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Z(@DrawableRes int resourceId) {
        return (GlideOptions) super.Z(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions a0(@Nullable Drawable drawable) {
        return (GlideOptions) super.a0(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b0(@NonNull Priority priority) {
        return (GlideOptions) super.b0(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions o0(boolean isStrict) {
        return (GlideOptions) super.o0(isStrict);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions T() {
        return (GlideOptions) super.T();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions V() {
        return (GlideOptions) super.V();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions k(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.k(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions i(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.i(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions l(@DrawableRes int resourceId) {
        return (GlideOptions) super.l(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions j0(boolean skipMemoryCache) {
        return (GlideOptions) super.j0(skipMemoryCache);
    }
}
