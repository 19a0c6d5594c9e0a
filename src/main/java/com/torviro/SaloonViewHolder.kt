/*
 * Fills one recycled row with a saloon's name, address and optional kit label, and wires its
 * booking and call actions. create inflates the row, and the adapter then calls bind for each
 * position with the current userId. The click handlers capture the saloon passed to that bind, and
 * a later bind replaces them. Tapping the row swaps a booking fragment into the activity's
 * container and puts that swap on the back stack, so Back returns to the list.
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
import com.weldelin.barq.Fragments.BookingFragment
import com.weldelin.barq.Pojo.SaloonDetails
import com.weldelin.barq.R
import kotlinx.android.synthetic.main.row_home.view.*

class SaloonViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // The hosting activity is kept for the click handlers of this row
    private val manager: FragmentManager = (view.context as AppCompatActivity).supportFragmentManager
    // As above, building the holder fails with ClassCastException unless the row's context is an
    // AppCompatActivity.
    private val activity: AppCompatActivity = view.context as AppCompatActivity

    companion object {
        fun create(parent: ViewGroup): SaloonViewHolder {
            // Passing false leaves attaching the row to RecyclerView, while parent still supplies
            // its layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_home, parent, false)
            return SaloonViewHolder(view)
        }
    }

    fun bind(saloon: SaloonDetails?, position: Int, userId: String) {
        if (saloon != null) {
            itemView.txtName.text = saloon.name
            itemView.txtAddres.text = saloon.address

            // Any kit value other than "1" hides the label. Both branches set visibility because a
            // recycled row may still show the label from an earlier saloon.
            if (saloon.kit.equals("1")) {
                itemView.txtKit.visibility = View.VISIBLE
                itemView.txtKit.text = "TC kit available"
            } else {
                itemView.txtKit.visibility = View.GONE
            }

            itemView.rr.setOnClickListener {
                // A null selectdate, id, name or address throws NullPointerException here, when
                // the row is tapped rather than during bind.
                val newFragment = BookingFragment.newInstance(
                    saloon.selectdate!!,
                    saloon.id!!,
                    saloon.name!!,
                    saloon.address!!
                )
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.fl_container,
                    newFragment,
                    BookingFragment.Companion::class.java.name
                ).addToBackStack("")
                fragmentTransaction.commit()

            }

            itemView.ivCall.setOnClickListener {
                // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + saloon.mobile))
                activity.startActivity(callIntent)
            }

        }

    }


}
