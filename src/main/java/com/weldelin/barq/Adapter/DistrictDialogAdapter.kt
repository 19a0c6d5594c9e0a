/*
 * Displays each DistrictList entry's name as a tappable row and passes that entry's ID and name to
 * the listener registered through setBusInterface. The listener has to be set before any row is
 * tapped, and data has to be non-null, because both are used without null checks.
 */
package com.weldelin.barq.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Pojo.DistrictList
import com.weldelin.barq.R

class DistrictDialogAdapter(
    var activity: FragmentActivity?,
    val fragmentManager: FragmentManager?,
    val data: List<DistrictList>?
) :
    RecyclerView.Adapter<DistrictDialogAdapter.BusListDialogViewHolder>() {
    /**
     * Reading this before setBusInterface has been called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onBusdetailsval: OnBusdetails

    fun setBusInterface(busdetails: OnBusdetails) {
        onBusdetailsval = busdetails
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListDialogViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.class_list_row, parent, false)
        return BusListDialogViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list throws here rather than showing an empty list.
        return data!!.size
    }

    override fun onBindViewHolder(holder: BusListDialogViewHolder, position: Int) {
        holder.txtName.text = data!![position].name
        // The click reuses the position captured at bind time, and a null ID or name throws on
        // tap.
        holder.txtName.setOnClickListener {
            onBusdetailsval
                .onBus(data[position].getID()!!, data[position].name!!)
        }
    }

    class BusListDialogViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById(R.id.txtName)

    }

    interface OnBusdetails {
        fun onBus(id: String, number: String)
    }
}
