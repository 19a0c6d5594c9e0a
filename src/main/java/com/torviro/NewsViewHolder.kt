package com.torviro

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barq.Fragments.LocationFragment
import com.weldelin.barq.Pojo.ViewBookingDetails
import com.weldelin.barq.R
import kotlinx.android.synthetic.main.row_view_booking.view.*

class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // Both fields are shared by every holder and reassigned on each create, so click handlers use
    // the activity of the most recently created holder.
    companion object {
        lateinit var manager: FragmentManager
        lateinit var contextval: AppCompatActivity

        fun create(parent: ViewGroup): NewsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_view_booking, parent, false)
            // The hosting activity is kept for the click handlers of every row
            manager = (parent.context as AppCompatActivity).supportFragmentManager
            contextval = parent.context as AppCompatActivity
            return NewsViewHolder(view)
        }
    }

    fun bind(news: ViewBookingDetails?, position: Int) {
        if (news != null) {
            // Row numbers are 1-based: position 0 shows 1.
            itemView.txtcount.text = (position + 1).toString()
            itemView.txtName.text = news.customername
            itemView.txtDate.text = news.bookingdate
            itemView.txtTime.text = news.bookingtime

            itemView.ivCall.setOnClickListener {
                // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission;
                // startActivity throws SecurityException without it.
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + news.customermobile))
                contextval.startActivity(callIntent)
            }

            itemView.ivDirection.setOnClickListener {
                // The !! checks run only on click, so a null latitude, longitude or saloon throws
                // then, not while binding.
                val newFragment = LocationFragment.newInstance(
                    news.latitude!!,
                    news.longitude!!,
                    news.saloon!!
                )
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.fl_container,
                    newFragment,
                    LocationFragment.Companion::class.java.name
                ).addToBackStack("")
                fragmentTransaction.commit()

            }

            news.addedon

        }

    }
}
