/*
 * Shows one picture full screen inside PictureViewerActivity and lets the user zoom, save or share
 * it. initViews takes the view model shared by the activity, observes the image for this
 * fragment's id, and starts a load. That load is either direct or, with the transition flag on
 * Lollipop and later, tied to a shared-element window transition. A failed load asks the view
 * model for the real URL at most three times. A successful load enables zoom and a long-press menu
 * whose save and share actions download the original file through Glide.
 */
package com.cylatro.threedimens.ui.detail

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.Fade
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cylatro.base.base.BaseFragment
import com.cylatro.girl.R
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.utils.Share
import com.cylatro.threedimens.utils.UiUtil
import com.cylatro.threedimens.utils.getDelayedTransitionListener
import com.cylatro.threedimens.utils.getImageFile
import com.cylatro.threedimens.utils.load
import com.cylatro.threedimens.utils.saveImage
import com.cylatro.threedimens.utils.widget.GlideApp
import com.google.android.material.snackbar.Snackbar
import com.ortiz.touchview.TouchImageView

import java.io.File

import kotlinx.android.synthetic.main.fragment_picture_detail.*

import org.jetbrains.anko.selector

class PictureDetailFragment : BaseFragment() {
    companion object {
        /**
         * The id is stored under "image" and the transition flag under "position". The lazy fields
         * below read the same keys.
         */
        fun newInstance(id: String, showTransition: Boolean): PictureDetailFragment {
            val fragment = PictureDetailFragment()
            val args = Bundle()
            args.putString("image", id)
            args.putBoolean("position", showTransition)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read lazily on first use. A fragment built without arguments or without an id throws here.
     */
    private val id by lazy {
        arguments!!.getString("image")!!
    }
    private val showTransition by lazy { arguments!!.getBoolean("position", false) }

    /**
     * Counts failed loads for the whole fragment instance and is never reset. Failures one to
     * three each trigger a URL refetch, and the fourth only hides the progress.
     */
    private var retryCount = 0

    /**
     * Both are set in initViews, so calling resetZoom before the view exists throws.
     */
    private lateinit var viewModel: PictureViwerViewModel
    private lateinit var detailImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picture_detail, container, false)
    }

    /**
     * Has no effect unless the view is a TouchImageView that is currently zoomed in.
     */
    fun resetZoom() {
        detailImage.run {
            if (this is TouchImageView && isZoomed) setZoom(1f)
        }
    }

    override fun initViews() {
        detailImage = view!!.findViewById(R.id.detailImage)
        // 把 vm 从 Activity 中 获取，与 Fragment 共享

        viewModel = (activity as PictureViewerActivity).viewModel

        (detailImage as? TouchImageView)?.maxZoomRatio = 2f

        // Observed with the fragment as the lifecycle owner, so each emission for this id starts a
        // fresh load.
        viewModel.getImage(id).observe(this, Observer {
            // The image URL serves as the transition name, so the shared-element match is keyed on
            // it.
            ViewCompat.setTransitionName(detailImage, it.url)
            detailImage.setOnClickListener { view ->
                UiUtil.toggleSystemUi(view)
            }
            if (showTransition) {
                setupTransition(it)
            } else {
                loadImage(it)
            }
        })
    }

    private fun setupTransition(image: Image) {
        // Window transitions need API 21. Older devices only get the plain load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            loadImage(image, true)
            val sharedTransition =
                TransitionSet().addTransition(ChangeImageTransform())
                    .addTransition(ChangeBounds())
            activity?.window?.sharedElementEnterTransition = sharedTransition
            activity?.window?.apply {
                val fade = Fade()
                // These system and action bar views are left out of the fade, so only the content
                // fades in.
                fade.excludeTarget(android.R.id.statusBarBackground, true)
                fade.excludeTarget(android.R.id.navigationBarBackground, true)
                fade.excludeTarget(R.id.action_bar_container, true)
                enterTransition = fade

            }
        } else {
            loadImage(image)
        }

    }

    private fun shareImage(image: Image) {
        // Does nothing once the fragment is detached from its context.
        context?.let { ctx ->
            val file = getImageFile(image)
            if (file.exists()) {
                Share.shareImage(ctx, file)
            } else {
                // Shares once the picture is saved; a failed download or save shares nothing.
                downloadPicture(image) { Share.shareImage(ctx, file) }
            }
        }


    }

    private fun onLoadSuccess(image: Image) {
        (detailImage as? TouchImageView)?.setZoomEnabled(true)
        detailImage.setOnLongClickListener {
            val ctx = it.context
            // Item 0 saves and shows a snackbar. Item 1 shares and reuses a saved file when one
            // exists.
            ctx.selector(items = listOf(ctx.getString(R.string.save_img), ctx.getString(R.string.share))) { _, i ->
                when (i) {
                    0 -> downloadPicture(image, true)
                    1 -> shareImage(image)
                }
            }
            // Returning true consumes the long press.
            true
        }


    }

    private fun downloadPicture(image: Image, showSnackbar: Boolean = false, onSaved: () -> Unit = {}) {
        // Downloads in the background; the file is saved on the main thread once it has arrived.
        // The original URL is preferred. An empty one falls back to url, as in loadImage.
        GlideApp.with(this@PictureDetailFragment)
                .download(image.originalUrl.ifEmpty { image.url }).into(object : CustomTarget<File>() {
            override fun onResourceReady(file: File, transition: Transition<in File>?) {
                // If saving fails, the downloaded file is deleted, and neither the snackbar nor
                // onSaved runs.
                if (saveImage(image, file)) {
                    if (showSnackbar) {
                        Snackbar.make(detailImage, R.string.save_img_success, Snackbar.LENGTH_SHORT).show()
                    }
                    onSaved()
                } else {
                    file.delete()
                }
            }

            // Left empty because the target keeps no resources to release.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun showProgress(show: Boolean) {
        // Hiding also removes the progress view from frameLayout.
        progress?.isVisible = show
        if (!show) {
            frameLayout?.removeView(progress)
        }
    }

    private fun loadImage(image: Image, withTransition: Boolean = false) {
        showProgress(true)
        // This request loads the url as a bitmap without the memory cache. The load call below
        // gets it together with the original URL.
        val request =
            GlideApp.with(this).asBitmap().skipMemoryCache(true)
                .load(image.url)
        if (withTransition) {
            // With a transition, the request carries the delayed-transition listener.
            request.listener(
                getDelayedTransitionListener()
            )
        }
        // Any exception thrown while the load starts is printed and swallowed, so the progress may
        // stay visible.
        try {
            detailImage.load(
                path = image.originalUrl.ifEmpty { image.url },
                isDetail = true,
                request = request,
                onSuccess = {
                    showProgress(false)
                    onLoadSuccess(image)
                },
                onFailure = {
                    if (retryCount < 3) {
                        retryCount++
                        viewModel.fetchRealUrl(image)
                    } else {
                        showProgress(false)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
