/*
 * Builds the dashboard screen. It shows the stored user name, offers a logout dialog, fills a
 * two-column grid of four menu entries through HomeAdapter, and may fetch a server message to show
 * as a one-time popup. onViewCreated reads the user name, user id and popup flag from one
 * preference file. It calls getMessage only while that flag is false. The OK handler in getMessage
 * sets the flag to true, and logout clears it together with everything else in the file.
 */
package com.weldelin.barq.Fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Activity.LoginActivity
import com.weldelin.barq.Adapter.HomeAdapter
import com.weldelin.barq.MainActivity
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.weldelin.barq.Utils.ItemDecorationAlbumColumns
import com.study.firebasecrash.Retrofit.ApiClient

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * Both are read from preferences in onViewCreated and are null when those keys are absent;
     * userid is passed on to HomeAdapter.
     */
    private var userid: String? = ""
    private var name: String? = ""
    /**
     * Mirrors the stored popup flag, which stays false until the user taps OK on a fetched
     * message, so the message is requested again on every view creation until then.
     */
    private var popupstatus=false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).hideActionbar("Dashboard")
        // The logout clear and the popup flag both use this same preference file.
        val pres = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME,
            Context.MODE_PRIVATE)
        name = pres.getString(Constant.PRES_USERNAME, null)
        userid = pres.getString(Constant.PRES_USERID, null)
        // Defaults to false when the key is missing, as after a fresh install or after logout
        // clears the file, so the message is requested again in those cases.
        popupstatus= pres.getBoolean(Constant.PRES_POPUPSTATUS, false)


        requireView().findViewById<TextView>(R.id.txtName).text = name
        requireView().findViewById<ImageView>(R.id.ivPower).setOnClickListener {

            val builder = AlertDialog.Builder(context!!)
            builder.setTitle("Logout")
            builder.setMessage("Are you want to logout the application?")
            // Clearing the whole file also drops the popup flag, so the next session shows the
            // message again; commit writes synchronously before LoginActivity is started.
            builder.setPositiveButton("YES", DialogInterface.OnClickListener { dialog, which ->

                activity?.getSharedPreferences(
                    Constant.PRES_PREFERENCE_NAME,
                    Context.MODE_PRIVATE
                )?.edit()?.clear()?.commit()

                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
                // Finishing the host activity removes the dashboard from the back stack.
                activity?.finish()

            })

            builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()

            })

            builder.show()
        }
        val list: ArrayList<String> =
            ArrayList()
        // These four labels go to HomeAdapter in this order, together with userid.
        list.add("Booking")
        list.add("Change Password")
        list.add("Share App")
        list.add("Rate App")




        val gridLayoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rvHome)?.layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvHome)?.addItemDecoration(ItemDecorationAlbumColumns(2, 2))
        try {
            val adapter= HomeAdapter(list, activity, fragmentManager, userid)
            requireView().findViewById<RecyclerView>(R.id.rvHome)?.adapter = adapter
        }catch (e:Exception){
        }

        // Fetches only while the user has not yet acknowledged a message.
        if (popupstatus==false){
            getMessage()
        }

    }
    private fun getMessage() {
        // The spinner stays visible until one of the callbacks below hides it.
        if (requireView().findViewById<ProgressBar>(R.id.progress)!=null){
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        }
        ApiClient.getClient.getMessage().enqueue(object :
            Callback<SuccessPojo> {
            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                // Callbacks can arrive after the view is destroyed, so the view is checked before
                // the spinner is touched.
                if (view?.findViewById<ProgressBar>(R.id.progress)!=null){
                    view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                if (view?.findViewById<ProgressBar>(R.id.progress)!=null){
                    view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }
                if (response.isSuccessful){
                    // A popup appears only for an HTTP success whose body status is true; any
                    // other outcome leaves the flag false, so the request repeats next time.
                    if (response.body()?.status!!){
                        // If the fragment has no context any more, the callback returns without
                        // showing anything.
                        val builder = AlertDialog.Builder(context ?: return)
                        builder.setMessage(response.body()!!.message)
                        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                            activity?.getSharedPreferences(
                                Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE
                            )?.edit()?.apply {
                                // Set only from OK; a dialog cancelled another way leaves the flag
                                // false.
                                putBoolean(Constant.PRES_POPUPSTATUS, true)
                            }?.commit()
                            dialog.dismiss()

                        })

                        builder.show()
                    }

                }
            }


        })
    }

}
