package com.huawei.holosens.ui.message.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Each override narrows the return type to GlideRequest so chained calls keep this type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * All arguments are passed straight to RequestBuilder.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> p0(@Nullable RequestListener<TranscodeType> listener) {
        // The cast holds because the superclass returns the builder itself.
        return (GlideRequest<TranscodeType>) super.p0(listener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> b(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.b(options);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> f() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // A clone keeps the runtime class, so it can be cast back.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> h(@NonNull Class<?> c) {
        return (GlideRequest<TranscodeType>) super.h(c);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> i(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.i(strategy);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> j() {
        return (GlideRequest<TranscodeType>) super.j();
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> k(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.k(strategy);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> l(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.l(resourceId);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> m() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> C0(@Nullable RequestListener<TranscodeType> listener) {
        // The listener may be null; handling is left to RequestBuilder.
        return (GlideRequest<TranscodeType>) super.C0(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> D0(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.D0(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> E0(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.E0(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> F0(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.F0(file);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> G0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.G0(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> H0(@Nullable Object model) {
        // Takes any model; the other loading overloads pass typed sources.
        return (GlideRequest<TranscodeType>) super.H0(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> I0(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.I0(string);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> J0(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.J0(model);
    }


    @NonNull
    @Override
    public GlideRequest<TranscodeType> S() {
        return (GlideRequest<TranscodeType>) super.S();
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> T() {
        return (GlideRequest<TranscodeType>) super.T();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> U() {
        return (GlideRequest<TranscodeType>) super.U();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> V() {
        return (GlideRequest<TranscodeType>) super.V();
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Y(int overrideWidth, int overrideHeight) {
        return (GlideRequest<TranscodeType>) super.Y(overrideWidth, overrideHeight);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Z(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.Z(resourceId);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.a0(drawable);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> b0(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.b0(priority);
    }


    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> g0(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideRequest<TranscodeType>) super.g0(option, y);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> h0(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.h0(signature);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> i0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.i0(sizeMultiplier);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> j0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.j0(skipMemoryCache);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> k0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.k0(transformation);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> o0(boolean strict) {
        return (GlideRequest<TranscodeType>) super.o0(strict);
    }
}
