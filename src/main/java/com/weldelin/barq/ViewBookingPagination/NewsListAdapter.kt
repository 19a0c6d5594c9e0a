/*
 * Shows booking rows in the footer-capable paged list. The row holder is chosen from mode, and
 * rows are compared by id.
 */
package com.weldelin.barq.ViewBookingPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.CancelViewHolder
import com.torviro.CompletedViewHolder
import com.torviro.NewsViewHolder
import com.weldelin.barq.Pagination.FooterListAdapter
import com.weldelin.barq.Pojo.ViewBookingDetails

// mode "view", "cancel" or "completed" picks the row holder.
class NewsListAdapter(retry: () -> Unit, private val userId: String, private val mode: String) :
    FooterListAdapter<ViewBookingDetails>(retry, object : DiffUtil.ItemCallback<ViewBookingDetails>() {
        override fun areItemsTheSame(oldItem: ViewBookingDetails, newItem: ViewBookingDetails) = oldItem.id == newItem.id
        /**
         * Contents match on id alone, so a booking changed under the same id keeps its old row.
         */
        override fun areContentsTheSame(oldItem: ViewBookingDetails, newItem: ViewBookingDetails) = oldItem.id == newItem.id
    }) {

    // Any mode other than "cancel" or "completed", including "view", gets NewsViewHolder.
    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = when (mode) {
        "cancel" -> CancelViewHolder.create(parent)
        "completed" -> CompletedViewHolder.create(parent)
        else -> NewsViewHolder.create(parent)
    }

    // Only the cancel and completed holders receive the user id. Footer holders never reach this
    // method because the base class binds them with the state.
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewsViewHolder -> holder.bind(getItem(position), position)
            is CancelViewHolder -> holder.bind(getItem(position), position, userId)
            is CompletedViewHolder -> holder.bind(getItem(position), position, userId)
        }
    }
}
