/*
 * Lists bookable time slots and books one through a remote call. Each bound row shows its slot's
 * time and date. When the slot's seat availability is "Available", the row also gets a tappable
 * label that opens a yes/no dialog about a special request. Either answer leads to funBooking,
 * with a typed comment or an empty string. The click stores the slot's time and MM/dd/yyyy date in
 * adapter fields, which funBooking and the confirmation dialog read later. Those steps also read
 * the coordinates that each bind asks the location client to refresh.
 */
package com.weldelin.barq.Adapter

import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Fragments.BookingConfirmedFragment
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.Pojo.TimeList
import com.weldelin.barq.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.study.firebasecrash.Retrofit.ApiClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * progress is shown while a booking request runs. saloonid and userId go to the booking call, and
 * name goes to the confirmation fragment.
 */
class TimeAdapter( val activity: FragmentActivity?, val fragmentManager: FragmentManager?, val data: MutableList<TimeList>, val progress: ProgressBar, val mydate:String, val saloonid:String, val userId:String, val name:String?):RecyclerView.Adapter<TimeAdapter.StudentHolder>()
{

    private var newDate: Date? = null
    /**
     * Set by the row click in MM/dd/yyyy form, then read by funBooking and getDialogConfirm.
     */
    private var senddate:String=""
    /**
     * Copied from the clicked row's time and reused for the request, the confirmation dialog and
     * the fragment.
     */
    private var time:String?=""
    /**
     * Start at 0.0 and become null if the last known location is null; funBooking sends whatever
     * values are held when it runs.
     */
    private var latitude:Double?=0.0
    private var longitude:Double?=0.0
    private lateinit var fusedLocationClient: FusedLocationProviderClient


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentHolder{
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_booking, parent, false)
        return StudentHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: StudentHolder, position: Int)
    {

        // The client is fetched and a location lookup started on every bind, so the coordinates
        // reflect whichever lookup finished last.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        obtieneLocalizacion()
        val format2 = SimpleDateFormat("dd/MMM/yyyy")
        // Date.parse reads the row's date string, and the result is shown as day/abbreviated
        // month/year.
        val strDate = format2.format(Date.parse(data[position].date))
        holder.txtTime.text=data[position].time
        holder.txtDate.text=strDate

        val seatAvailability=data[position].seatavailability

       // Exact, case-sensitive match on "Available"; any other value, including null, shows
       // "Completed".
       if(seatAvailability=="Available")
       {
           println("......kkkk..........av")
           holder.txtbooking.text="Available"
          holder.txtbooking.background= ContextCompat.getDrawable(activity,R.drawable.buttonbackground_two)
       }
        else{
           holder.txtbooking.text="Completed"
         holder.txtbooking.background= ContextCompat.getDrawable(activity,R.drawable.buttonbackground_three)

       }

        holder.txtbooking.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View?) {
                time =data[position].time
                val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val newDate = Date.parse(data[position].date)
                val strDate = format.format(newDate)
                // Stored here so the later booking and confirmation use the date of the row tapped
                // last.
                senddate=strDate
                // Only available slots open the dialog; tapping a completed label stores the time
                // and date but does nothing else.
                if(data[position].seatavailability=="Available")
                {

                    val alert = AlertDialog.Builder(activity)
                    alert.setTitle("Message")
                    alert.setMessage(R.string.specialrequest)
                    alert.setPositiveButton("Yes", object:DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {

                            // "Yes" opens the comment dialog; "No" books at once with an empty
                            // comment.
                            getDialog(activity, fragmentManager)
                            dialog!!.dismiss()
                        }
                    })
                    alert.setNeutralButton("No", object:DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            funBooking("")
                            dialog!!.dismiss()
                        }
                    })
                    val mAlertDialog = alert.create() // Create an AlertDialog
                    mAlertDialog.setCancelable(true)
                    mAlertDialog.show() // show the dialog
                }
            }
        })
    }

     /**
      * Both buttons send a booking and dismiss the dialog: OK sends the edtComment text, and
      * Cancel sends an empty comment.
      */
     internal fun getDialog(context:FragmentActivity, fragmentManager:FragmentManager?) {
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_booking, null)
        val mDialog = AlertDialog.Builder(context)
            .setView(view)
            .show()
        val txtOk:TextView = view.findViewById(R.id.txtOk)

        txtOk.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val comments=mDialog.findViewById<EditText>(R.id.edtComment) as EditText
              funBooking(comments.text.toString())
                mDialog.dismiss()
            }
        })
         view.findViewById<TextView>(R.id.txtCancel).setOnClickListener(object: View.OnClickListener {
             override fun onClick(v: View?) {
                 funBooking("")
                 mDialog.dismiss()
             }
         })
    }
    internal  fun funBooking(comment:String)
    {

        // Joins senddate (MM/dd/yyyy) and the row's slot time with one space; only this joined
        // string is sent.
        val dateTime= senddate+" "+time
        println(userId+"............uuu.........userid")
        println(dateTime+"..............uuu.......date")
        println(saloonid+"...............uuu......saloonid")
        println(latitude.toString()+".........uuu............lat")
        println(longitude.toString()+"...........uuu..........long")

        progress.visibility=View.VISIBLE
        // Coordinates go to the API as strings, in the order saloonid, userId, dateTime, lat, long,
        // comment.
        val call: Call<SuccessPojo> =ApiClient.getClient.getBooking(saloonid,userId,dateTime,latitude.toString(),longitude.toString(),comment,"customer")
        // enqueue runs the request asynchronously; each callback hides the progress bar before
        // anything else.
        call.enqueue(object: Callback<SuccessPojo> {
            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                progress.visibility=View.GONE
                Toast.makeText(activity,"please try later",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                progress.visibility=View.GONE
                // A non-successful HTTP response only hides the progress bar and shows no message.
                if(response.isSuccessful)
                {
                    // A true status opens the confirmation dialog, and a false one shows the
                    // server message as a toast.
                    if(response.body()?.status!!)
                {
                    getDialogConfirm(activity!!, fragmentManager)
                }
                else
                {
                    Toast.makeText(activity,response.body()?.message,Toast.LENGTH_SHORT).show()
                }
                }

            }
        })

    }
    /**
     * lastLocation can deliver null when no location is cached; the safe calls then store null
     * into both coordinates.
     */
    private fun obtieneLocalizacion() {
        fusedLocationClient.lastLocation.addOnSuccessListener(object: OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                latitude = location?.latitude
                longitude = location?.longitude

            }
        })

    }
    private fun getDialogConfirm(context:FragmentActivity, fragmentManager:FragmentManager?) {
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_confirm, null)
        val mDialog = AlertDialog.Builder(context)
            .setView(view)
            .show()
        val format2 = SimpleDateFormat("dd MMM yyyy")
        // senddate is parsed again so the confirmation shows the date as "dd MMM yyyy".
        val strDate = format2.format(Date.parse(senddate))
        val mDate:TextView = view.findViewById(R.id.txtDate)
        mDate.text = strDate
        val mTime:TextView = view.findViewById(R.id.txtTime)
        mTime.text = time
        val txtOk:TextView = view.findViewById(R.id.txtOk)
        txtOk.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog.dismiss()
                // The dialog closes first, then fl_container is replaced with
                // BookingConfirmedFragment built from senddate, time and name. The transaction is
                // added to the back stack so Back returns here.
                fragmentManager?.beginTransaction()?.replace(R.id.fl_container, BookingConfirmedFragment.newInstance(senddate, time!!, name!!))?.addToBackStack("")?.commit()
            }
        })

    }

    /**
     * Holds the row's views, looked up once when each row layout is inflated and reused on every
     * bind.
     */
    class StudentHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtTime:TextView=itemView.findViewById(R.id.txtTime)
        var txtbooking:TextView=itemView.findViewById(R.id.txtbooking)
        var txtDate:TextView=itemView.findViewById(R.id.txtDate)
        var rr:RelativeLayout=itemView.findViewById(R.id.rr)
    }
}
