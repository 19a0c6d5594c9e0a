/*
 * Shows a booking confirmation with a name, a reformatted date and a time, and clears the
 * activity's back stack one second later. newInstance stores the three strings as Serializable
 * arguments under "type", "type1" and "type2". onCreateView casts them back to non-null Strings,
 * and onViewCreated writes them into the layout. The fragment therefore expects to be built
 * through newInstance.
 */
package com.weldelin.barq.Fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weldelin.barq.R
import java.text.SimpleDateFormat
import java.util.Date

class BookingConfirmedFragment : Fragment() {
    private var date: String = ""
    private var time: String = ""
    private var name: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view= inflater.inflate(R.layout.fragment_booking_confirmed, container, false)
        // The arguments are read here so the fields are filled before onViewCreated uses them.
        date = arguments?.getSerializable("type") as String
        time = arguments?.getSerializable("type1") as String
        name = arguments?.getSerializable("type2") as String
        return view
    }

    companion object {
        fun newInstance(date: String, time: String, name: String): BookingConfirmedFragment{
            val args = Bundle()
            args.putSerializable("type", date)
            args.putSerializable("type1", time)
            args.putSerializable("type2", name)
            val fragment = BookingConfirmedFragment()
            fragment.arguments = args

            return fragment
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.txtName)?.text = name

        // Date.parse returns epoch milliseconds, which DateFormat.format accepts as a Number. The
        // output is the day, the short month name and a four-digit year in the default locale.
        var inputFormat = SimpleDateFormat("dd MMM yyyy")
        var date1 = inputFormat.format(Date.parse(date))
        requireView().findViewById<TextView>(R.id.txtDate)?.text = date1
        requireView().findViewById<TextView>(R.id.txtTime)?.text = time

        if (activity != null) {
            try {
                // Clear the whole back stack after a short delay
                Handler().postDelayed({
                    // If the fragment is detached when this runs, activity is null and nothing is
                    // popped.
                    val fm = activity?.supportFragmentManager ?: return@postDelayed
                    val count = fm.backStackEntryCount

                    // popBackStack is asynchronous, so the count is read once and each call queues
                    // one pop. For example, a count of 3 queues three pops and empties the stack.
                    for (i in 0 until count) {

                        fm.popBackStack()
                    }                }, 1000)

            } catch (e: Exception) {
            }
        }


    }


}
