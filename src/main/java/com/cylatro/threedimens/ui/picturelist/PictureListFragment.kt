/*
 * Shows a paged, staggered grid of pictures for one ApiType, and connects a swipe-refresh control
 * and an end-of-list scroll listener to a view model. The type travels in the fragment's
 * arguments, and the lazy apiType, view model and adapter all read it, so the fragment must be
 * created through newInstance. initViews builds the grid and its listeners, then observes the
 * status and image LiveData. showLoadHint is the shared place where the refresh spinner stops and
 * the loadHint image is shown or hidden.
 */
package com.cylatro.threedimens.ui.picturelist

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cylatro.base.base.BaseFragment
import com.cylatro.base.base.LoadStatus
import com.cylatro.girl.R
import com.cylatro.threedimens.ui.detail.PictureViewerActivity
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.utils.InjectorUtils
import com.cylatro.threedimens.utils.Scrollable
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_picture_list.*

class PictureListFragment : BaseFragment(), Scrollable {

    companion object {
        /**
         * Stores the type under "api_type". apiType reads this key with !!, so a fragment created
         * without this factory crashes the first time apiType is used.
         */
        fun newInstance(type: ApiType): PictureListFragment {
            val fragment = PictureListFragment()
            val bundle = Bundle()
            bundle.putParcelable("api_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val apiType: ApiType by lazy {
        arguments!!.getParcelable<ApiType>("api_type")!!
    }

    private val viewModel: PictureListViewModel by viewModels {
        InjectorUtils.createPicturesViewModelFactory(
            apiType
        )
    }

    private val adapter: PictureListAdapter by lazy {
        // A tap while the spinner runs only shows a snackbar. Otherwise the viewer opens with the
        // tapped view, the image's url and type, and its position.
        PictureListAdapter(apiType) { image, imageView, position ->
            if (swipeRefresh.isRefreshing) {
                Snackbar.make(swipeRefresh, R.string.is_loading, Snackbar.LENGTH_SHORT).show()
            } else {
                PictureViewerActivity.startViewer(activity!!, imageView, image.url, image.type, position)
            }
        }
    }

    private lateinit var manager: StaggeredGridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picture_list, container, false)
    }

    override fun initViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // The site of the ApiType decides the column count.
        manager = StaggeredGridLayoutManager(apiType.site.column, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = manager
        // Posted to the current thread's looper, so span reassignment runs after this setup
        // returns rather than during it.
        Handler().post { manager.invalidateSpanAssignments() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) returns false when the list cannot scroll further down.
                // The spinner turns on only when loadMoreImages returns true.
                if (!recyclerView.canScrollVertically(1)) {
                    if (viewModel.loadMoreImages()) {
                        swipeRefresh.isRefreshing = true
                    }
                }
            }
        })
        swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary),
            ContextCompat.getColor(context!!, R.color.colorAccent)
        )
        swipeRefresh.setOnRefreshListener {
            viewModel.refreshImages(true)
        }
        viewModel.status.observe(this, Observer {
            when (it) {
                // LOADING leaves the spinner and hint unchanged.
                LoadStatus.LOADING -> return@Observer
                LoadStatus.FAIL -> {
                    showLoadHint(false)
                    Snackbar.make(recyclerView, R.string.load_fail, Snackbar.LENGTH_LONG).show()
                }
                LoadStatus.SUCCESS -> showLoadHint(false)
                LoadStatus.NET_ERROR -> {
                    // The connection-error image appears only if the grid has no fully visible
                    // item; showLoadHint applies that check.
                    showLoadHint(true, R.drawable.ic_connection_error)
                }
                else -> {
                    showLoadHint(false)
                }
            }
        })
        viewModel.images.observe(this, Observer {
            // An empty list shows the loading animation and is not submitted, so the adapter keeps
            // its earlier items.
            if (it.isEmpty()) {
                showLoadHint(true, R.drawable.loading_animation)
            } else {
                adapter.submitList(it)
            }
        })
    }

    // Always stops the refresh spinner. For example, with 2 spans the IntArray(2) is filled once
    // per span, and positions[0] is -1 when the first span has no fully visible item. Only then is
    // the hint shown. Hiding waits 150 ms and happens only if the hint is visible.
    private fun showLoadHint(show: Boolean, @DrawableRes src: Int = 0) {
        swipeRefresh.isRefreshing = false
        if (show) {
            val positions = manager.findFirstCompletelyVisibleItemPositions(IntArray(manager.spanCount))
            if (positions[0] < 0) {
                loadHint.visibility = View.VISIBLE
                loadHint.setImageResource(src)
            }
        } else if (loadHint.visibility == View.VISIBLE) {
            loadHint.postDelayed({ loadHint.visibility = View.GONE }, 150)
        }
    }

    override fun scrollToTop() {
        // The staggered manager set in initViews is not a LinearLayoutManager, so this fragment
        // takes the else branch. For linear managers, a list scrolled past item 30 jumps to the
        // top instead of smooth-scrolling the whole way.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (linearLayoutManager.findLastVisibleItemPosition() > 30) {
                recyclerView.scrollToPosition(0)
            } else {
                recyclerView.smoothScrollToPosition(0)
            }
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
