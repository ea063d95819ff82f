/*
 * Shows a paged list of images in a RecyclerView, with the item layout chosen from the ApiType
 * when a holder is created. Items are matched by URL when the list changes. Each bound holder
 * loads its image with the image's referer and accepts clicks only once load calls back, then
 * passes the image, the item view and the holder's current position to onClick.
 */
package com.cylatro.threedimens.ui.picturelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.cylatro.girl.R
import com.cylatro.threedimens.data.Image
import com.cylatro.threedimens.ui.main.ApiType
import com.cylatro.threedimens.ui.main.ApiType.Site
import com.cylatro.threedimens.utils.load

class PictureListAdapter(
    val type: ApiType,
    val onClick: (Image, View, Int) -> (Unit)
) : PagedListAdapter<Image, PictureListAdapter.PictureHolder>(IMAGE_COMPARATOR) {
    companion object {
        private val IMAGE_COMPARATOR = object : DiffUtil.ItemCallback<Image>() {
            override fun areItemsTheSame(oldItem: Image, newItem: Image): Boolean {
                return oldItem.url == newItem.url
            }

            override fun areContentsTheSame(
                oldItem: Image,
                newItem: Image
            ): Boolean {
                return true
            }
        }
    }

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and the holder is then
        // left as it was.
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
        // An empty url on any site but WALLHAVEN gives picture_list_item; WALLHAVEN gives the
        // small fixed layout; with a non-empty url, MEIZITU and MTL give the big fixed layout and
        // other sites the default.
        val dynamicSize = type.url.isEmpty()
                && type.site != Site.WALLHAVEN
        return PictureHolder(
            LayoutInflater.from(parent.context).inflate(
                when {
                    dynamicSize -> R.layout.picture_list_item
                    else -> when (type.site) {
                        Site.WALLHAVEN -> R.layout.picture_list_item_fix_small
                        Site.MEIZITU, Site.MTL -> R.layout.picture_list_item_fix_big
                        else -> R.layout.picture_list_item
                    }
                }, parent, false
            )
        )
    }

    inner class PictureHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.image)
        fun bind(image: Image) {
            updateNumber()
            // Clearing first keeps a recycled holder from opening the previous image while the new
            // one loads.
            imageView.setOnClickListener(null)
            imageView.load(
                image.url, image.referer,
                onSuccess = {
                    imageView.setOnClickListener {
                        // adapterPosition is read at click time, not at bind time, so it follows
                        // later moves of the item.
                        onClick(image, itemView, adapterPosition)
                    }
                }
            ) {
                imageView.setOnClickListener {
                    onClick(image, itemView, adapterPosition)
                }
            }
        }

        private fun updateNumber() {
            if (type.site == Site.MEIZITU) {
                val number = itemView.findViewById<TextView>(R.id.num)
                // Shows the position counted from 1, e.g. position 0 reads "1"; the inflated
                // layout must contain a view with id num.
                number.text = "${1 + adapterPosition}"
            }
        }
    }
}
