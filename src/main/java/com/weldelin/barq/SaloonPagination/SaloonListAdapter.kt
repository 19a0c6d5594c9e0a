/*
 * Shows salon rows in the footer-capable paged list. Each row is made by SaloonViewHolder and
 * bound with its item, its position and the user id.
 */
package com.weldelin.barq.SaloonPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.SaloonViewHolder
import com.weldelin.barq.Pagination.FooterListAdapter
import com.weldelin.barq.Pojo.SaloonDetails

class SaloonListAdapter(retry: () -> Unit, private val userId: String) :
    FooterListAdapter<SaloonDetails>(retry, object : DiffUtil.ItemCallback<SaloonDetails>() {
        override fun areItemsTheSame(oldItem: SaloonDetails, newItem: SaloonDetails) = oldItem.id == newItem.id
        /**
         * Contents are compared by id alone, so a salon whose other fields change under the same
         * id is not redrawn.
         */
        override fun areContentsTheSame(oldItem: SaloonDetails, newItem: SaloonDetails) = oldItem.id == newItem.id
    }) {

    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = SaloonViewHolder.create(parent)

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as SaloonViewHolder).bind(getItem(position), position, userId)
}
