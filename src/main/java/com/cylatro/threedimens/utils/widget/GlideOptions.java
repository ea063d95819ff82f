package com.cylatro.threedimens.utils.widget;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the parent and narrows the return type to GlideOptions so chained calls keep
 * this type. Each cast holds only if the parent returns this instance or an object of this same
 * class.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    public GlideOptions a() {
        return (GlideOptions) super.a();
    }

    @Override
    @NonNull
    public GlideOptions D() {
        // Returns this instead of the parent's result, so the chain continues on the same
        // instance.
        super.D();
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions E() {
        return (GlideOptions) super.E();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions F() {
        return (GlideOptions) super.F();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions G() {
        return (GlideOptions) super.G();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions c(boolean flag) {
        return (GlideOptions) super.c(flag);
    }


    @Override
    @CheckResult
    public GlideOptions clone() {
        // Cloneable is declared so the parent's clone can copy this subclass. The copy is cast
        // back to keep chaining typed.
        return (GlideOptions) super.clone();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }


    /**
     * The annotation limits the value to zero or more.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions c(@IntRange(from = 0L) int value) {
        return (GlideOptions) super.c(value);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float percent) {
        // The percent must lie between 0.0 and 1.0, inclusive.
        return (GlideOptions) super.sizeMultiplier(percent);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }


    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    /**
     * The given options may be any BaseRequestOptions subtype. The result is still cast to
     * GlideOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

}
