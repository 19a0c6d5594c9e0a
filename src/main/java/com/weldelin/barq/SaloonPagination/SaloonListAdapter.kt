package com.weldelin.barq.SaloonPagination

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.SaloonViewHolder
import com.weldelin.barq.Pagination.ListFooterViewHolder
import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.SaloonDetails

class SaloonListAdapter(private val retry: () -> Unit, private val userId: String) :
    PagedListAdapter<SaloonDetails, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<SaloonDetails>() {
        override fun areItemsTheSame(oldItem: SaloonDetails, newItem: SaloonDetails) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: SaloonDetails, newItem: SaloonDetails) = oldItem.id == newItem.id
    }) {

    private var state = State.DONE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) SaloonViewHolder.create(parent) else ListFooterViewHolder.create(parent, retry)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SaloonViewHolder) holder.bind(getItem(position), position, userId)
        else (holder as ListFooterViewHolder).bind(state)
    }

    override fun getItemViewType(position: Int) = if (position < super.getItemCount()) 1 else 2

    override fun getItemCount() = super.getItemCount() + if (hasFooter()) 1 else 0

    private fun hasFooter() = state == State.LOADING || state == State.ERROR

    // The footer sits after the items; insert, remove or refresh it as the state changes.
    fun setState(state: State) {
        val had = hasFooter()
        this.state = state
        val pos = super.getItemCount()
        if (had && !hasFooter()) notifyItemRemoved(pos)
        else if (!had && hasFooter()) notifyItemInserted(pos)
        else if (had) notifyItemChanged(pos)
    }
}
