package com.weldelin.barq.Pagination

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A paged list with a footer row after the items while a page loads or has failed; tapping the
 * footer's error text calls retry.
 */
abstract class FooterListAdapter<T : Any>(private val retry: () -> Unit, diffCallback: DiffUtil.ItemCallback<T>) :
    PagedListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    private var state = State.DONE

    abstract fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) createItemHolder(parent) else ListFooterViewHolder.create(parent, retry)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListFooterViewHolder) holder.bind(state) else bindItem(holder, position)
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
