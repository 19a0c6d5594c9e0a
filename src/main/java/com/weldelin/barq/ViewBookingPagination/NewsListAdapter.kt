package com.weldelin.barq.ViewBookingPagination

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.CancelViewHolder
import com.torviro.CompletedViewHolder
import com.torviro.NewsViewHolder
import com.weldelin.barq.Pagination.ListFooterViewHolder
import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.ViewBookingDetails

// mode "view", "cancel" or "completed" picks the row holder.
class NewsListAdapter(private val retry: () -> Unit, private val userId: String, private val mode: String) :
    PagedListAdapter<ViewBookingDetails, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ViewBookingDetails>() {
        override fun areItemsTheSame(oldItem: ViewBookingDetails, newItem: ViewBookingDetails) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ViewBookingDetails, newItem: ViewBookingDetails) = oldItem.id == newItem.id
    }) {

    private var state = State.DONE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == 2 -> ListFooterViewHolder.create(parent, retry)
        mode == "cancel" -> CancelViewHolder.create(parent)
        mode == "completed" -> CompletedViewHolder.create(parent)
        else -> NewsViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewsViewHolder -> holder.bind(getItem(position), position)
            is CancelViewHolder -> holder.bind(getItem(position), position, userId)
            is CompletedViewHolder -> holder.bind(getItem(position), position, userId)
            is ListFooterViewHolder -> holder.bind(state)
        }
    }

    override fun getItemViewType(position: Int) = if (position < super.getItemCount()) 1 else 2

    override fun getItemCount() = super.getItemCount() + if (hasFooter()) 1 else 0

    private fun hasFooter() = state == State.LOADING || state == State.ERROR

    fun setState(state: State) {
        val had = hasFooter()
        this.state = state
        val pos = super.getItemCount()
        if (had && !hasFooter()) notifyItemRemoved(pos)
        else if (!had && hasFooter()) notifyItemInserted(pos)
        else if (had) notifyItemChanged(pos)
    }
}
