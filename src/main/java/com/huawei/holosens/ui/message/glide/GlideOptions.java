/*
 * Subclasses Glide's RequestOptions so that chained option calls keep the GlideOptions type. Each
 * override calls the RequestOptions version and casts the result. The cast holds because the
 * parent returns either this object or a copy made through clone, and clone keeps the runtime
 * class. GlideRequests wraps any other RequestOptions into this type before storing it.
 */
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
     * Optional transforms apply only to resource types Glide has a matching transformation for,
     * and skip other types instead of failing.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Stores the value with the option as its key, so a second call with the same option replaces
     * the first value.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideOptions set(@NonNull Option<Y> option,
                               @NonNull Y y) {
        return (GlideOptions) super.set(option, y);
    }

    /**
     * Copies the argument's settings onto this object; where both set a value, the argument's
     * value wins.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * The copy can be changed without affecting this object, which lets a shared base of options
     * be varied per request.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @NonNull
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * After this call, each further change is made on a fresh clone and returned, while this
     * object stays as it is.
     */
    @NonNull
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions decode(@NonNull Class<?> c) {
        return (GlideOptions) super.decode(c);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * Values outside 0 to 1 are rejected with IllegalArgumentException. For example, 0.5 on a 400
     * by 200 target loads a 200 by 100 image.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Sizes are in pixels and replace the target's own size; override(100, 100) loads a 100 by 100
     * resource.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions override(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    /**
     * Setting a placeholder by drawable or by resource id replaces whichever placeholder was set
     * before.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions useAnimationPool(boolean isStrict) {
        return (GlideOptions) super.useAnimationPool(isStrict);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    /**
     * true makes the load bypass the in-memory cache; disk caching is still governed by
     * diskCacheStrategy.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }
}
