package com.huawei.holosens.ui.message.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager whose builders are GlideRequest and whose options are always GlideOptions.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void A(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.A(toSet);
        } else {
            // 非 GlideOptions 时包装为 GlideOptions
            super.A(new GlideOptions().b(toSet));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request from this manager goes through here, which is why the casts in the
        // other methods hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> f() {
        // The superclass builds this through d, so the runtime type is GlideRequest.
        return (GlideRequest<Bitmap>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> k() {
        return (GlideRequest<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> q(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.q(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> r(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.r(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> s(@Nullable File file) {
        return (GlideRequest<Drawable>) super.s(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> t(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.t(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> u(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.u(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> v(@Nullable String string) {
        return (GlideRequest<Drawable>) super.v(string);
    }
}
