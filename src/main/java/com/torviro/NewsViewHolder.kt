/*
 * Fills one recycled row with a booking's count, customer name, date and time, and wires its call
 * and directions buttons. create inflates the row, and the adapter then calls bind for each
 * position. The click handlers capture the booking passed to that bind, and a later bind replaces
 * them. Directions swaps a location fragment into the activity's container and puts that swap on
 * the back stack.
 */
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

    // The hosting activity is kept for the click handlers of this row
    private val manager: FragmentManager = (view.context as AppCompatActivity).supportFragmentManager
    // This cast and the one above throw ClassCastException when the holder is built if the row's
    // context is not an AppCompatActivity.
    private val activity: AppCompatActivity = view.context as AppCompatActivity

    companion object {
        fun create(parent: ViewGroup): NewsViewHolder {
            // Passing false keeps the row detached so RecyclerView can attach it, while parent
            // still supplies its layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_view_booking, parent, false)
            return NewsViewHolder(view)
        }
    }

    fun bind(booking: ViewBookingDetails?, position: Int) {
        if (booking != null) {
            // Position is zero-based, so the first row shows "1".
            itemView.txtcount.text = (position + 1).toString()
            itemView.txtName.text = booking.customername
            itemView.txtDate.text = booking.bookingdate
            itemView.txtTime.text = booking.bookingtime

            itemView.ivCall.setOnClickListener {
                // ACTION_CALL dials straight away, which Android permits only when the app holds
                // the CALL_PHONE permission.
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + booking.customermobile))
                activity.startActivity(callIntent)
            }

            itemView.ivDirection.setOnClickListener {
                // A null latitude, longitude or saloon throws NullPointerException here, on click
                // rather than during bind.
                val newFragment = LocationFragment.newInstance(
                    booking.latitude!!,
                    booking.longitude!!,
                    booking.saloon!!
                )
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.fl_container,
                    newFragment,
                    LocationFragment.Companion::class.java.name
                ).addToBackStack("")
                fragmentTransaction.commit()

            }

        }

    }
}
