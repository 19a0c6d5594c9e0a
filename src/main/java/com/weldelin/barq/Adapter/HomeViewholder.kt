/*
 * Holds the image and title views of one home menu row, looked up once when the holder is created
 * so that binding can reuse them.
 */
package com.weldelin.barq.Adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.R

class HomeViewholder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    val ivImage: ImageView
    val tvTitle: TextView

    init {
        ivImage = itemView.findViewById(R.id.ivImage)
        tvTitle = itemView.findViewById(R.id.tvTitle)
    }
}
