/*
 * Shows two AlertDialogs for the home menu. BookingDialog offers four choices. Each choice
 * dismisses the dialog and replaces fl_container with a booking-related fragment on the back
 * stack. RatingDialog reads a comment and a star rating and sends them with the user ID through
 * ApiClient's getRating call without blocking. Because it dismisses itself right after enqueuing,
 * the reply only toggles the hidden progress view and may show a toast.
 */
package com.weldelin.barq.Adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.weldelin.barq.Fragments.CancelBookingFragment
import com.weldelin.barq.Fragments.CompletedBookingFragment
import com.weldelin.barq.Fragments.SaloonFragment
import com.weldelin.barq.Fragments.ViewBookingFragment
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.R
import com.study.firebasecrash.Retrofit.ApiClient

import kotlinx.android.synthetic.main.my_dialog.view.*
import kotlinx.android.synthetic.main.popup_raing.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

 fun BookingDialog(context: FragmentActivity, fragmentManager: FragmentManager?) {
    // Passing a null root means the layout's own root params are not applied. The AlertDialog
    // supplies the container.
    val dialogView =
        LayoutInflater.from(context).inflate(R.layout.my_dialog, null)
    val builder = AlertDialog.Builder(context)
        .setView(dialogView)
    // show() builds and displays the dialog, and returns it so each option can dismiss it.
    val alertDialog = builder.show()
    dialogView.txtAdd.setOnClickListener {
        alertDialog.dismiss()
        (fragmentManager?.beginTransaction()?.replace(R.id.fl_container, SaloonFragment())?.addToBackStack(""))?.commit()
    }
    dialogView.txtView.setOnClickListener {
        alertDialog.dismiss()
       (fragmentManager?.beginTransaction()?.replace(R.id.fl_container, ViewBookingFragment())?.addToBackStack(""))?.commit()
    }
    dialogView.txtCancel.setOnClickListener {
        alertDialog.dismiss()
       (fragmentManager?.beginTransaction()?.replace(R.id.fl_container, CancelBookingFragment())?.addToBackStack(""))?.commit()
    }
    dialogView.txtCompleted.setOnClickListener {
        alertDialog.dismiss()
       (fragmentManager?.beginTransaction()?.replace(R.id.fl_container, CompletedBookingFragment())?.addToBackStack(""))?.commit()
    }
}

 fun RatingDialog(context: FragmentActivity, fragmentManager: FragmentManager?, userid: String?) {
    val dialogView =
        LayoutInflater.from(context).inflate(R.layout.popup_raing, null)
    val builder = android.app.AlertDialog.Builder(context)
        .setView(dialogView)
    val alertDialog = builder.show()
    dialogView.txtsubmit.setOnClickListener {
        dialogView.progress.visibility = View.VISIBLE
        // A null userid throws here. A rating of three and a half stars is sent as the string
        // "3.5".
        ApiClient.getClient.getRating(userid!!, dialogView.edtComment.text.toString(), dialogView.rating.rating.toString()).enqueue(object : Callback<SuccessPojo> {
            // Runs when the request cannot be completed, for example on a network error or a reply
            // that cannot be parsed.
            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                dialogView.progress.visibility = View.GONE
                Toast.makeText(context, "please try later", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                    call: Call<SuccessPojo>,
                    response: Response<SuccessPojo>
            ) {
                dialogView.progress.visibility = View.GONE
                if (response.isSuccessful) {
                    // A successful reply with status false shows the server's message, while
                    // status true gives no feedback. A null body or status throws.
                    if (!response.body()?.status!!) {
                        Toast.makeText(context, response.body()?.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
        // This runs as soon as the request is queued, before any reply arrives.
        alertDialog.dismiss()
    }
}
