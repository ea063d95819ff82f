/*
 * Adapts a list of Post items to RecyclerView rows, diffing by post URL for identity and by cover
 * URL for content. Rows use the forum layout when isForum is set, and each bound row forwards
 * clicks to onClick with the post, its view and its current adapter position.
 */
package com.cylatro.threedimens.ui.postlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cylatro.girl.R
import com.cylatro.threedimens.data.Post
import com.cylatro.threedimens.utils.load

class PostListAdapter(
    private val isForum: Boolean,
    val onClick: (Post, view: View, index: Int) -> Unit
) : ListAdapter<Post, PostListAdapter.PictureHolder>(POST_COMPARATOR) {
    companion object {
        /**
         * A post whose title changes but whose cover URL does not counts as unchanged, so its row
         * is not rebound.
         */
        private val POST_COMPARATOR = object : DiffUtil.ItemCallback<Post>() {
            override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean {
                return oldItem.postUrl == newItem.postUrl
            }

            override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean {
                return oldItem.coverUrl == newItem.coverUrl
            }
        }
    }

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
        return PictureHolder(LayoutInflater.from(parent.context)
            .inflate(if (isForum) R.layout.post_list_item_forum else R.layout.post_list_item, parent, false))
    }

    inner class PictureHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById gives null when the inflated layout has no R.id.image, and the cover load
         * is then skipped.
         */
        private val coverView: ImageView? = itemView.findViewById(R.id.image)
        private val titleView: TextView = itemView.findViewById(R.id.title)

        fun bind(post: Post) {
            titleView.text = post.title
            coverView?.load(post.coverUrl, post.postUrl)
            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // moves made since binding.
            itemView.setOnClickListener { onClick(post, itemView, adapterPosition) }
        }
    }
}
