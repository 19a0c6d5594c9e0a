/*
 * Validates the two fields on submit and only then calls sendData. sendData reads the stored user
 * id, shows the progress bar, and handles the reply in callbacks that hide the bar again.
 */
package com.weldelin.barq.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.weldelin.barq.MainActivity
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Changes the stored user's password: old and new password go to the server, its message is
 * toasted, and on success any stored password is removed and the screen closes.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView?>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView?>(R.id.txtTitle)?.text = "Change Password"

        view.findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            val old = view.findViewById<EditText>(R.id.edtoldpassword)
            val new = view.findViewById<EditText>(R.id.edtnewpassword)
            // Only the first empty field is flagged on each tap.
            if (old.text.isEmpty()) {
                old.error = "Old Password"
            } else if (new.text.isEmpty()) {
                new.error = "New Password"
            } else {
                sendData(old.text.toString(), new.text.toString())
            }
        }
    }

    private fun sendData(oldPassword: String, newPassword: String) {
        val pres = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // requireView() needs the view to exist. The bar is captured here so both callbacks can
        // hide it later.
        val progress = requireView().findViewById<ProgressBar>(R.id.progress)
        progress.visibility = View.VISIBLE
        // The stored user id must be present; a missing one throws before any request is made.
        ApiClient.getClient.getSettings(pres.getString(Constant.PRES_USERID, null)!!, oldPassword, newPassword)
            .enqueue(object : Callback<SuccessPojo> {
                override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                    progress.visibility = View.GONE
                    // Network failures get a fixed toast, while an unsuccessful HTTP code only
                    // hides the bar.
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                    progress.visibility = View.GONE
                    if (response.isSuccessful) {
                        // The server's message is toasted whether status is true or false.
                        Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT).show()
                        if (response.body()?.status!!) {
                            // commit() writes synchronously, so the password is removed before the
                            // screen pops.
                            pres.edit().remove(Constant.PRES_PASSWORD).commit()
                            // With no fragment manager, the screen stays open.
                            fragmentManager?.popBackStack()
                        }
                    }
                }
            })
    }
}
