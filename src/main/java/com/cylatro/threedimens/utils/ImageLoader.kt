/*
 * Wraps Glide for this app's image views. load builds one bitmap request for a URL with request
 * headers, a placeholder and a timeout, then sets it up for list or detail display before sending
 * it into the view. A listener on that request reports success or failure back to the caller, and
 * for a RatioImageView it first passes along the decoded bitmap's size.
 * getDelayedTransitionListener gives the detail fragment a listener that resumes its postponed
 * enter transition once a load ends, whether or not it succeeds.
 */
package com.cylatro.threedimens.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cylatro.girl.R
import com.cylatro.threedimens.ui.detail.PictureDetailFragment
import com.cylatro.threedimens.utils.widget.GlideApp
import com.cylatro.threedimens.utils.widget.RatioImageView

/**
 * Loads path as a bitmap into this view with a Referer header and a fixed User-Agent, then reports
 * the outcome through exactly one of the two callbacks.
 */
fun ImageView.load(
    path: String,
    referer: String = "",
    showLoading: Boolean = false,  // 是否明显显示加载中的状态
    isDetail: Boolean = false,
    request: RequestBuilder<Bitmap>? = null,
    onSuccess: () -> Unit = {},
    onFailure: () -> Unit = {}
) {
    // An empty path never reaches Glide: onFailure runs at once and onSuccess never does.
    if (path.isEmpty()) {
        onFailure();
        return;
    }

    val option = RequestOptions()
        .dontAnimate()
        .placeholder(R.drawable.placeholder)

    // Only when showLoading is set does a failed load show the loading animation as its error
    // drawable.
    if (showLoading) {
        option.error(R.drawable.loading_animation)
    }
    // Timeout is in milliseconds: 10 * 1000 = 10000 for list loads and 5 * 1000 = 5000 for detail
    // loads.
    option.timeout(if (!isDetail) 10 * 1000 else 5 * 1000)

    val builder = GlideApp.with(this)
            .asBitmap()
            .load(
                GlideUrl(
                    path, LazyHeaders.Builder()
                    .addHeader("Referer", referer)
                    .addHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.95 Safari/537.36"
                    )
                    .build()
                )
            )
            .apply(option)

        // List loads decode the image at its source pixel size instead of fitting it to the view,
        // while detail loads cross-fade in.
        if (!isDetail) {
            builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        } else {
            builder.transition(BitmapTransitionOptions.withCrossFade())
        }
        // When request is given, it runs as the thumbnail of this load.
        builder
            .thumbnail(request)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    // The ratio is set only for a non-null bitmap, but onSuccess runs either way.
                    if (resource != null) {
                        if (this@load is RatioImageView) {
                            this@load.setRatio(resource.width, resource.height)
                        }
                    }
                    onSuccess.invoke()
                    // Returning false lets Glide go on and put the bitmap into the view.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    onFailure.invoke()
                    // Returning false leaves Glide to apply its usual failure handling to the
                    // view.
                    return false
                }
            })
            .into(this)
}

/**
 * Both callbacks start the fragment's postponed enter transition, so a failed load does not hold
 * the transition back. When the fragment has no activity, nothing happens. Returning false in each
 * leaves Glide's own handling of the target unchanged.
 */
fun <T> PictureDetailFragment.getDelayedTransitionListener(): RequestListener<T> {
    return object : RequestListener<T> {
        override fun onResourceReady(
            resource: T?,
            model: Any?,
            target: Target<T>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            activity?.supportStartPostponedEnterTransition()

            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<T>?,
            isFirstResource: Boolean
        ): Boolean {
            activity?.supportStartPostponedEnterTransition()
            return false
        }
    }
}
