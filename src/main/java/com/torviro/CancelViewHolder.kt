/*
 * Binds one booking row in a cancellation list. It shows the row's 1-based number, the customer
 * name, the date and the time, and a tap on the call icon asks for confirmation first. A "Yes"
 * shows the row's progress bar and calls getCancel with the booking id, "Cancelled", "customer"
 * and the user id. The bar is hidden again whether the call fails or answers. Only a successful
 * response whose body has status true shows a toast and pops every back-stack entry of the hosting
 * activity.
 */
package com.torviro

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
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

class CancelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
     /**
      * This row's activity. The parent's context must be an AppCompatActivity, or this cast throws
      * ClassCastException.
      */
     private val manager: FragmentManager = (view.context as AppCompatActivity).supportFragmentManager
     /**
      * Kept so the network callbacks, which run after bind has returned, can still reach the
      * activity for the toast and its back stack.
      */
     internal val activity: AppCompatActivity = view.context as AppCompatActivity

     companion object {
         fun create(parent: ViewGroup): CancelViewHolder {
             // attachToRoot is false because RecyclerView attaches the row itself; the parent only
             // supplies layout params.
             val view = LayoutInflater.from(parent.context)
                 .inflate(R.layout.row_cancel_booking, parent, false)


             return CancelViewHolder(view)
         }
     }

    @SuppressLint("SetTextI18n")
    fun bind(booking: ViewBookingDetails?, position: Int,userId: String) {
        // With a null booking nothing is written, so a recycled row keeps the texts and click
        // listener from its last bind.
        if (booking != null) {

            // position is zero-based, so the first row shows 1.
            itemView.findViewById<TextView>(R.id.txtcount).text =(position + 1).toString()
            itemView.findViewById<TextView>(R.id.txtName).text =booking.customername
            itemView.findViewById<TextView>(R.id.txtDate).text =booking.bookingdate
            itemView.findViewById<TextView>(R.id.txtTime).text =booking.bookingtime

            // A new listener replaces the earlier one on each bind, so a recycled row acts on the
            // booking it now shows.
            itemView.findViewById<ImageView>(R.id.ivCall).setOnClickListener {

                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Cancel")
                builder.setMessage("Are you sure you want to cancel booking")
                builder.setPositiveButton("Yes") { dialog, which ->
                    itemView.findViewById<ProgressBar>(R.id.progress)?.visibility=View.VISIBLE
                    // booking.id!! throws if the id is null, and it does so when Yes is tapped,
                    // not during bind.
                    ApiClient.getClient.getCancel(booking.id!!,"Cancelled","customer",userId)
                        .enqueue(object : Callback<SuccessPojo> {
                            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                                itemView.findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                            }

                            override fun onResponse(
                                call: Call<SuccessPojo>,
                                response: Response<SuccessPojo>
                            ) {
                                itemView.findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                                if(response.isSuccessful){
                                    val responseBody=response.body()
                                    // A null body or null status shows nothing, like a refusal.
                                    if(responseBody?.status == true){
                                        try {
                                            Toast.makeText(activity,"Booking cancelled successfully",Toast.LENGTH_SHORT).show()
                                            // Clear the whole back stack
                                            val fragmentManager = activity.supportFragmentManager
                                            // popBackStack only enqueues a pop, so
                                            // backStackEntryCount stays fixed while looping: with
                                            // 3 entries, 3 pops are queued and run later.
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
                builder.setNegativeButton("No") { dialog, which ->
                    dialog.dismiss()
                }
                builder.show()
            }

        }
    }
}
