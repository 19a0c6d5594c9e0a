/*
 * Binds one booking row in a completed list, showing its 1-based number, customer name, date and
 * time. A tap on the call icon sends a completion request at once, with no confirmation step. The
 * request goes through getCancel with the booking id, "Completed", "customer" and the user id. A
 * failed call or an unsuccessful response changes nothing on screen. Only a body with status true
 * shows a toast and pops every back-stack entry of the hosting activity.
 */
package com.torviro

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.Pojo.ViewBookingDetails
import com.weldelin.barq.R
import com.study.firebasecrash.Retrofit.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompletedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

     /**
      * This row's activity. The parent's context must be an AppCompatActivity, or the cast throws
      * ClassCastException.
      */
     private val manager: FragmentManager = (view.context as AppCompatActivity).supportFragmentManager
     /**
      * Kept for the callbacks below, which run after bind has returned.
      */
     internal val activity: AppCompatActivity = view.context as AppCompatActivity

     companion object {
         fun create(parent: ViewGroup): CompletedViewHolder {
             val view = LayoutInflater.from(parent.context)
                 .inflate(R.layout.row_completed_booking, parent, false)


             return CompletedViewHolder(view)
         }
     }

    @SuppressLint("SetTextI18n")
    fun bind(booking: ViewBookingDetails?, position: Int,userId: String?) {
        if (booking != null) {

            // Zero-based position, so the first row reads 1.
            itemView.findViewById<TextView>(R.id.txtcount).text =(position + 1).toString()
            itemView.findViewById<TextView>(R.id.txtName).text =booking.customername
            itemView.findViewById<TextView>(R.id.txtDate).text =booking.bookingdate
            itemView.findViewById<TextView>(R.id.txtTime).text =booking.bookingtime

            // Set again on each bind, so a recycled row sends the id of the booking it now shows.
            itemView.findViewById<ImageView>(R.id.ivCall).setOnClickListener {
                    // Both booking.id and userId must be non-null, or !! throws before the call is
                    // made.
                    ApiClient.getClient.getCancel(booking.id!!,"Completed","customer",userId!!)
                        .enqueue(object : Callback<SuccessPojo> {
                            // Network errors are dropped, with no message and no retry.
                            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                            }

                            override fun onResponse(
                                call: Call<SuccessPojo>,
                                response: Response<SuccessPojo>
                            ) {
                                if(response.isSuccessful){
                                    val responseBody=response.body()
                                    // A null body or null status shows nothing, like a refusal.
                                    if(responseBody?.status == true){
                                        try {
                                            Toast.makeText(activity,"Booking completed successfully",Toast.LENGTH_SHORT).show()
                                            // Clear the whole back stack
                                            val fragmentManager = activity.supportFragmentManager
                                            // popBackStack is asynchronous, so backStackEntryCount
                                            // does not drop during the loop and one pop is queued
                                            // per entry.
                                            for (i in 0 until fragmentManager.backStackEntryCount) {
                                                fragmentManager.popBackStack()
                                            }
                                        }catch (e:Exception){

                                        }
                                    }
                                }
                            }
                        })
            }

        }
    }
}
