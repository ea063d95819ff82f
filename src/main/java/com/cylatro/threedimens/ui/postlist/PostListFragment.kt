/*
 * Shows the posts for one ApiType in a RecyclerView with pull-to-refresh, loads more when the list
 * reaches its bottom, and opens a detail screen when a post is tapped. initViews sets up the
 * adapter, layout and listeners, starts the first refresh, then observes the view model's status
 * and posts to drive the refresh spinner, a hint image and the adapter's list. updateLoadHint
 * reads manager, so it depends on initViews having assigned it before either observer fires.
 * scrollToTop serves the Scrollable contract.
 */
package com.cylatro.threedimens.ui.postlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylatro.base.base.BaseFragment
import com.cylatro.base.base.LoadStatus
import com.cylatro.girl.R
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.utils.InjectorUtils
import com.cylatro.threedimens.utils.Scrollable
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_picture_list.*

class PostListFragment : BaseFragment(), Scrollable {

    // Throws if the "api_type" argument is missing, so instances must come from newInstance.
    private val apiType by lazy { arguments!!.getParcelable<ApiType>("api_type")!! }
    // The factory is built from apiType, so each fragment's view model is tied to the category it
    // was created with.
    private val viewModel by viewModels<PostListViewModel> { InjectorUtils.createPostsViewModelFactory(apiType) }
    private val adapter: PostListAdapter by lazy {
        // The click lambda uses only the post; its other two arguments are ignored.
        PostListAdapter(isSehuatang()) { post, _, _ ->
            // Store the post's path relative to the site's base url, on a copy, so this list stays
            // on its own category
            val postType = apiType.copy().apply { updatePath(post.postUrl.removePrefix(site.url())) }
            val intent = Intent(context, PostDetailActivity::class.java).apply {
                putExtra("api_type", postType)
                putExtra("title", post.title)
            }
            activity?.startActivity(intent)
        }
    }

    // This decides between a single-column list with dividers and a multi-column grid.
    private fun isSehuatang(): Boolean = apiType.site == ApiType.Site.SEHUATANG

    // Assigned in initViews; any earlier call to updateLoadHint or a read of this field throws
    // UninitializedPropertyAccessException.
    private lateinit var manager: GridLayoutManager

    companion object {
        /**
         * Builds the fragment with its required "api_type" argument; the fragment manager uses
         * the public no-arg constructor only to recreate it with the saved arguments.
         */
        fun newInstance(type: ApiType): PostListFragment {
            val result = PostListFragment()
            val bundle = Bundle()
            bundle.putParcelable("api_type", type)
            result.arguments = bundle
            return result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_picture_list, container, false)


    override fun initViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        if (isSehuatang()) {
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // For example, SEHUATANG always gets 1 column, while every other site gets its own
        // spanCount().
        manager = GridLayoutManager(context,if (isSehuatang()) 1 else apiType.site.spanCount())

        recyclerView.layoutManager = manager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the bottom is reached, so each scroll state
                // change there requests another page and shows the spinner at once.
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadMorePosts()
                    swipeRefresh.isRefreshing = true
                }
            }
        })

        swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary),
            ContextCompat.getColor(context!!, R.color.colorAccent)
        )
        swipeRefresh.setOnRefreshListener {
            // A swipe passes true, while the first load below uses the default argument.
            viewModel.refreshPosts(true)
        }
        viewModel.refreshPosts()

        // LOADING leaves the spinner as it is, and the other states stop it. Only NET_ERROR shows
        // an image: the connection error icon, and only while the list has no fully visible item.
        viewModel.status.observe(this, Observer {
            when (it) {
                LoadStatus.SUCCESS -> {
                    updateLoadHint(false)
                    swipeRefresh.isRefreshing = false
                }
                LoadStatus.LOADING -> {
                }
                LoadStatus.FAIL -> {
                    updateLoadHint(false)
                    swipeRefresh.isRefreshing = false
                    Snackbar.make(recyclerView, R.string.load_fail, Snackbar.LENGTH_LONG).show()
                }
                LoadStatus.NET_ERROR -> {
                    swipeRefresh.isRefreshing = false
                    updateLoadHint(true, R.drawable.ic_connection_error)
                }
                else -> {
                    swipeRefresh.isRefreshing = false
                }
            }
        })

        viewModel.posts.observe(this, Observer<List<Post>> {
            // An empty list is never submitted, so the adapter keeps its previous items and only
            // the loading animation is shown.
            if (it.isEmpty()) {
                updateLoadHint(true, R.drawable.loading_animation)
            } else {
                updateLoadHint(false)
                adapter.submitList(it)
            }
        })
    }


    private fun updateLoadHint(show: Boolean, @DrawableRes resId: Int = 0) {
        if (show) {
            // The result is -1 when no item is fully visible, for example an empty list, so the
            // hint never covers loaded posts.
            if (manager.findFirstCompletelyVisibleItemPosition() < 0) {
                loadHint.visibility = View.VISIBLE
                loadHint.setImageResource(resId)
            }
        } else {
            if (loadHint.visibility == View.VISIBLE) {
                // The hint is hidden 150 ms later instead of at once.
                loadHint.postDelayed({
                    loadHint.visibility = View.GONE
                }, 150)
            }
        }
    }

    override fun scrollToTop() {
        // GridLayoutManager extends LinearLayoutManager, so this branch handles the manager set in
        // initViews. The else branch only covers other layout managers.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val lastItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // When the last visible item is past position 60, the list jumps straight to the top.
            // Closer to the top, it scrolls smoothly.
            if (lastItem > 60) {
                recyclerView.scrollToPosition(0)
            } else {
                recyclerView.smoothScrollToPosition(0)
            }
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

}
