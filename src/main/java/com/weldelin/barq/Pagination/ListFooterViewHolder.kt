/*
 * Provides the footer row of the paged lists. create inflates the row and wires its error text to
 * the retry callback once, and bind shows the spinner or the error text to match the load state.
 */
package com.weldelin.barq.Pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barq.R

class ListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * The layout is inflated with attachToRoot false, so the RecyclerView adds the row itself.
         */
        fun create(parent: ViewGroup, retry: () -> Unit): ListFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_footer, parent, false)
            view.findViewById<TextView>(R.id.txt_error).setOnClickListener { retry() }
            return ListFooterViewHolder(view)
        }
    }

    /**
     * LOADING shows only the spinner and ERROR shows only the error text. DONE or null hides both.
     */
    fun bind(state: State?) {
        itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (state == State.LOADING) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.txt_error).visibility =
            if (state == State.ERROR) View.VISIBLE else View.GONE
    }
}
