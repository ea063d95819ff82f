/*
 * Shows the images of one type in a swipeable pager, each page a PictureDetailFragment, and is
 * opened by startViewer with a shared-element transition from a tapped view. The type and starting
 * page come from intent extras, and the type also builds the view model's factory. Each image list
 * from the view model refills the adapter, but the pager is set up only on the first list. A page
 * listener tracks the selected page, which then decides whether leaving plays the return
 * transition or just finishes.
 */
package com.cylatro.threedimens.ui.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.cylatro.base.base.BaseActivity
import com.cylatro.base.base.BaseApplication
import com.cylatro.girl.R
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.utils.InjectorUtils
import kotlinx.android.synthetic.main.activity_viewer.*

class PictureViewerActivity(
    @LayoutRes override val layoutId: Int = R.layout.activity_viewer
) : BaseActivity() {

    private lateinit var adapter : DetailPagerAdapter
    private lateinit var type : String

    // Index of the selected page, starting at transPosition and updated by the page listener.
    private var currentPosition = 0
    // Set after the first setupPager call so that later image lists only refresh the adapter.
    private var pagerReady = false
    // Read once from the intent and defaults to 0 when the extra is absent.
    private val transPosition by lazy { intent!!.getIntExtra("transPosition", 0) }
    // The factory reads type lazily, so the view model must not be touched before setupViews
    // assigns type.
    val viewModel: PictureViwerViewModel by viewModels {
        InjectorUtils.createPictureViewerViewModelFactory(
            type
        )
    }

    override fun setupViews() {
        supportPostponeEnterTransition()
        // Throws if the launching intent carries no "type" extra.
        type = intent!!.getStringExtra("type")!!
        currentPosition = transPosition
        adapter = DetailPagerAdapter(fragmentManager = supportFragmentManager)
        // Every emission replaces the adapter's list, and only the first also wires up the pager.
        viewModel.getImages().observe(this, Observer {
            adapter.replaceImages(it)
            setupPager(adapter)
        })
    }

    override fun onBackPressed() {
        // Resets zoom on the last primary page, if any, before the default back handling runs.
        adapter.getCurrentFragment()?.resetZoom()
        super.onBackPressed()
    }

    override fun supportFinishAfterTransition() {
        // If the viewer opened at page 3 and the user swiped to 5, the shared view belongs to page
        // 3, so the activity finishes without the return transition.
        if (transPosition == currentPosition) {
            super.supportFinishAfterTransition()
        } else {
            finish()
        }
    }

    override fun isSharedElementEnabled() = true

    private fun setupPager(adapter: DetailPagerAdapter) {
        // Without this guard each new list would re-add the page listener and jump back to
        // transPosition.
        if(pagerReady) return

        pager.adapter = adapter
        // Set after the adapter is attached so the pager opens on the tapped image.
        pager.currentItem = transPosition
        // Update current item position when new page is selected
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
            }
        })
        pagerReady = true
    }

    companion object {
        fun startViewer(activity : Activity, sharedView: View, url: String, type: String, transPosition : Int) {
            activity.apply {
                // Inside apply, this is the launching activity, which becomes the transition
                // source and receives the result.
                val intent = Intent(BaseApplication.getInstance(),
                    PictureViewerActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("transPosition", transPosition)
                // The url is used as the transition name, so the viewer's matching view must carry
                // the same name.
                val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    sharedView,
                    url
                )
                ActivityCompat.startActivityForResult(
                    this, intent, 1,
                    option.toBundle()
                )
            }

        }
    }

    // region PagerAdapter

    /**
     * Pager adapter for image detail page.
     */
    inner class DetailPagerAdapter(private val images: MutableList<Image> = mutableListOf(),
                                   fragmentManager: FragmentManager)  : FragmentStatePagerAdapter(
        fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The last displayed fragment instance.
         */
        private var currentFragment: PictureDetailFragment? = null

        fun getCurrentFragment(): PictureDetailFragment? {
            return currentFragment
        }

        override fun getCount(): Int {
            return images.size
        }

        /**
         * Only the page the transition started from is told it is the transition target.
         */
        override fun getItem(position: Int): Fragment =
            PictureDetailFragment.newInstance(images[position].id, transPosition == position)

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)

            // The cast relies on getItem creating only PictureDetailFragment pages.
            if (currentFragment === obj) return
            currentFragment = obj as PictureDetailFragment
        }

        /**
         * Refills the same backing list in place, then notifies the pager to rebuild its pages.
         */
        fun replaceImages(list: List<Image>) {
            images.clear()
            images.addAll(list)
            notifyDataSetChanged()
        }
    }

    // endregion
}
