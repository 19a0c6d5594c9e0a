/*
 * Shows a title-less dialog that lists districts in a vertical RecyclerView and passes the picked
 * district's id and number to a listener the caller supplies. The list given to the constructor
 * goes into a DistrictDialogAdapter. A tap on a row runs the adapter's OnBusdetails callback,
 * which forwards to the OnBusIdvalue listener and then closes the dialog. The caller must call
 * setBusId before any row is tapped.
 */
package com.weldelin.barq.Dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barq.Adapter.DistrictDialogAdapter
import com.weldelin.barq.Pojo.DistrictList
import com.weldelin.barq.R

class DistrictDialog (val data: MutableList<DistrictList>): DialogFragment() {

    private lateinit var busdetailsval: DistrictDialogAdapter.OnBusdetails

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The no-title feature is requested here, before the layout is inflated, because a window
        // feature has to be set before the dialog's content is added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_class_list, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txtHeading).text = "Select District"

        // Links the adapter's row-click callback to the caller's listener, then dismisses, so one
        // pick ends the selection.
        busdetailsval = object : DistrictDialogAdapter.OnBusdetails {
            override fun onBus(id: String, number: String) {
                onBusidval.onBusId(id,number)
                dismiss()

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        val districtlistAdapter = DistrictDialogAdapter(activity,fragmentManager, data)
        districtlistAdapter.setBusInterface(busdetailsval)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = districtlistAdapter

    }
    interface OnBusIdvalue {
        fun onBusId(id: String, number: String)
    }
    /**
     * This is lateinit, so setBusId has to run before the first row tap reads it.
     */
    lateinit var onBusidval: OnBusIdvalue


    fun setBusId(busdetails: OnBusIdvalue) {
        onBusidval = busdetails
    }

}
