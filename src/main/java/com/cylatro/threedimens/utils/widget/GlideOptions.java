/*
 * Subclass of Glide's RequestOptions that narrows the return type of each fluent method to
 * GlideOptions, so chained calls keep this type. Each override calls the RequestOptions method and
 * casts the result. The cast holds when the superclass returns this object or a clone of it,
 * because a clone keeps the runtime class. GlideRequests converts any options it stores into this
 * type, so these casts apply there too.
 */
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

public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    public GlideOptions autoClone() {
        // After autoClone, later option calls work on a copy rather than on this object, so
        // callers must keep the returned value.
        return (GlideOptions) super.autoClone();
    }

    @Override
    @NonNull
    public GlideOptions lock() {
        // Marks these options as no longer changeable, then returns this directly so the caller
        // keeps the GlideOptions type.
        super.lock();
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions centerCrop() {
        // This and the following option methods may return a copy when auto-clone is on, which is
        // why @CheckResult asks callers to use the result.
        return (GlideOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }


    @Override
    @CheckResult
    public GlideOptions clone() {
        // The copy keeps this object's runtime class, so the cast holds, and changing the copy
        // leaves this object as it was.
        return (GlideOptions) super.clone();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions timeout(@IntRange(from = 0L) int value) {
        // The IntRange bound is a lint check only; nothing here rejects a negative value at run
        // time.
        return (GlideOptions) super.timeout(value);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float percent) {
        // percent scales the target size; for example, 0.5 loads at half the width and height. The
        // FloatRange bound is checked by lint, not at run time.
        return (GlideOptions) super.sizeMultiplier(percent);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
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
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        // Width and height are in pixels and replace the size the target would report.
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
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the options set in the argument onto this object; the argument may be any
        // BaseRequestOptions, and the result is still a GlideOptions.
        return (GlideOptions) super.apply(options);
    }

}
