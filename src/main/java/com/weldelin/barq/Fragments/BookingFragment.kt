/*
 * Shows the bookable time slots of one saloon for one chosen date. newInstance stores the date,
 * saloon id, name and address as arguments, and onCreateView reads them back. onViewCreated sets
 * up the toolbar, reads the user id from shared preferences, shows today's date and loads today's
 * slots. Picking a day in the date dialog writes it into cal, and updateDateInView then reformats
 * it and calls loadTimeSlots again, which fills the list through a TimeAdapter.
 */
package com.weldelin.barq.Fragments

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Adapter.TimeAdapter
import com.weldelin.barq.MainActivity
import com.weldelin.barq.Pojo.TimeSlotPojo
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingFragment : Fragment() {

    private var currentDate: String = ""
    private var userId: String? = ""
    private var date: String? = ""
    private var saloonid: String? = ""
    private var name: String = ""
    private var address: String = ""
    /**
     * Starts at the current moment and keeps the last picked day. The date dialog opens on it, so
     * a second opening starts from the previous choice.
     */
    var cal = Calendar.getInstance()
    /**
     * The picked day as MM/dd/yyyy, the form sent to getTimeSlot. textDate holds the same day in
     * the displayed dd MMM yyyy form.
     */
    private var sendDate = ""
    private var textDate = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_booking, container, false)

        // All four keys must be present, because casting a missing value to the non-null String
        // type throws.
        date = arguments?.getSerializable("type") as String
        saloonid = arguments?.getSerializable("type1") as String
        name = arguments?.getSerializable("type2") as String
        address = arguments?.getSerializable("type3") as String

        return view
    }

    /**
     * Runs both for the first load and after each pick. The request uses the sendDate parameter,
     * while the adapter receives the date field, which onViewCreated sets to today.
     */
    private fun loadTimeSlots(sendDate: String) {


        // Clearing the adapter first removes the previous day's slots while the new request is
        // running.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = null
        val progress: ProgressBar? = requireView().findViewById<ProgressBar?>(R.id.progress)
        progress?.visibility = View.VISIBLE
        val service = ApiClient.getClient
        service.getTimeSlot(saloonid!!, sendDate).enqueue(object : Callback<TimeSlotPojo> {
            override fun onResponse(
                call: Call<TimeSlotPojo>,
                response: Response<TimeSlotPojo>
            ) {
                // The view is looked up again with a null-safe call because the response can
                // arrive after the view has been destroyed.
                val progress: ProgressBar? = view?.findViewById<ProgressBar?>(R.id.progress)
                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    val update: TimeSlotPojo? = response.body()
                    // A true status builds the list from data. Otherwise the server's message is
                    // shown in a toast.
                    if (update?.status!!)
                        try {
                            requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
                                LinearLayoutManager(
                                    activity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )


                            // The adapter needs the progress bar, date, saloon id and user id to
                            // be non-null. A user with no stored id makes this step throw, and the
                            // catch block below handles it.
                            val adapter = TimeAdapter(
                                activity,
                                fragmentManager,
                                response.body()?.data!!, progress!!, date!!, saloonid!!, userId!!,name
                            )

                            requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
                        } catch (e: Exception) {

                            e.printStackTrace()
                        }
                    else
                        Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT)
                            .show()


                }
            }

            override fun onFailure(call: Call<TimeSlotPojo>, t: Throwable) {
                val progress: ProgressBar? = view?.findViewById<ProgressBar?>(R.id.progress)
                progress?.visibility = View.GONE

                Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity?)!!.hideActionbar("Na")
        activity?.findViewById<ImageView?>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView?>(R.id.txtTitle)?.text = "New Booking"
        // Returns null when the preferences hold no user id.
        userId = (activity!!.getSharedPreferences(
            Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE
        ).getString(Constant.PRES_USERID, null))
        // Uses the US-locale MM/dd/yyyy form, the same form updateDateInView produces, so the
        // first request and later ones send dates in one format.
        currentDate = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date())

        view.findViewById<TextView?>(R.id.txtName)?.text = name
        view.findViewById<TextView?>(R.id.txtPlace)?.text = address

        // Parses the MM/dd/yyyy string back into a date and shows it as day, short month and year.
        val s = SimpleDateFormat("dd MMM yyyy").format(Date.parse(currentDate))
        view.findViewById<TextView?>(R.id.txtDate)?.text = s
        date = currentDate

        // monthOfYear is zero-based, the same as Calendar.MONTH, so it can be stored without
        // adjustment.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }
        view.findViewById<TextView?>(R.id.txtDate)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val datepicker=DatePickerDialog(
                    activity!!, dateSetListener, cal
                        .get(Calendar.YEAR), cal
                        .get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                )
                // past days cannot be picked
                datepicker.datePicker.minDate  = System
                    .currentTimeMillis() - 1000

                datepicker.show()
            }
        })
        loadTimeSlots(date!!)

    }


    companion object {

        /**
         * The keys "type", "type1", "type2" and "type3" carry the date, saloon id, name and
         * address.
         */
        fun newInstance(
            date: String,
            saloonId: String,
            name: String,
            address: String
        ): BookingFragment {
            // The values are stored as Serializable, matching the getSerializable calls in
            // onCreateView.
            val fragment = BookingFragment()
            val args = Bundle()
            args.putSerializable("type", date)
            args.putSerializable("type1", saloonId)
            args.putSerializable("type2", name)
            args.putSerializable("type3", address)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Formats cal twice, once for the label and once for the request, and then reloads the slots
     * for the new day.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate = sdf.format(cal.getTime())
        requireView().findViewById<TextView?>(R.id.txtDate)!!.text = sdf.format(cal.getTime())

        val myFormat1 = "MM/dd/yyyy"
        val sdf2 = SimpleDateFormat(myFormat1, Locale.US)
        sendDate = sdf2.format(cal.getTime())
        loadTimeSlots(sendDate)

    }

}
