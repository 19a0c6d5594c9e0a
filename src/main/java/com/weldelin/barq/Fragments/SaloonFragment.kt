/*
 * Lets the user pick a salon type, a district and optional location, pincode and keyword, then
 * shows matching salons as a paged list in rvList. Tapping txtdate loads districts through
 * ApiClient and opens a DistrictDialog; its callback stores the district id, shows its name in
 * txtdate and loads that district's locations as suggestions for edtlocation. The search button
 * validates the choices. The first search builds SaloonListViewModel from the current inputs;
 * later ones reset it through dataClear and rebind the adapter and state observers, with the field
 * first recording which case applies.
 */
package com.weldelin.barq.Fragments

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.Dialog.DistrictDialog
import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.DistrictPojo
import com.weldelin.barq.Pojo.LocationPojo
import com.weldelin.barq.Pojo.SaloonDetails
import com.weldelin.barq.R
import com.weldelin.barq.SaloonPagination.SaloonListAdapter
import com.weldelin.barq.SaloonPagination.SaloonListViewModel
import com.weldelin.barq.Utils.Constant
import com.google.android.gms.location.FusedLocationProviderClient
import com.study.firebasecrash.Retrofit.ApiClient

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_view_saloon.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaloonFragment : Fragment() {

    /**
     * Callback handed to every DistrictDialog; it is assigned in onViewCreated before the click
     * listener that opens the dialog is registered.
     */
    private lateinit var districtvalues: DistrictDialog.OnBusIdvalue
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * mygender and districtid stay empty until chosen, and valid() refuses a search while either
     * is empty; mygender ends up as "Gents", "Ladies" or "Unisex".
     */
    private var mygender = ""
    private var districtid = ""
    private var sendDate = ""
    /**************************Search Work********************************/
    private lateinit var saloonListAdapter: SaloonListAdapter
    private lateinit var viewModel: SaloonListViewModel
    private var userId: String? = ""
    /**********************Calender********************************/
    var cal = Calendar.getInstance()
    private var textDate = ""
    /**********************************current Location***********************************/
    private var latitude : Double? =0.0
    private var longitude : Double? =latitude
    /**
     * Empty until initViewModel first runs; afterwards it holds "filled", so later searches go
     * through dataClear instead of building the view model again.
     */
    private var first = ""
    /*****************************Location*****************************************/
    private val locationlist=ArrayList<String>()


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_saloon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read on each view creation; initAdapter unwraps it with !!, so it must be present before
        // a search.
        userId = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(
                Constant.PRES_USERID, null)

        districtvalues = object : DistrictDialog.OnBusIdvalue {
            override fun onBusId(
                    id: String,
                    number: String
            ) {
                txtdate.text = number
                districtid = id
                SelectLocation()
            }
        }
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }

        // Despite its name, txtdate opens the district picker and afterwards displays the chosen
        // district's name.
        txtdate.setOnClickListener {
            SelectDistrict()
        }

        // Turns the checked radio button into the type string passed to the view model; any other
        // id leaves the previous value unchanged.
        gender!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbMale) {
                mygender = "Gents"
            } else if (checkedId == R.id.rbFemale) {
                mygender = "Ladies"
            }  else if (checkedId == R.id.rbUnisex) {
                mygender = "Unisex"
            }
        }

        llSearch.setOnClickListener {
            if (valid() == true) {
                if (first.length == 0) {
                    initViewModel()
                    initAdapter()
                    initState()
                } else {
                    // The old adapter is detached before dataClear resets the data source with the
                    // current inputs, and initAdapter then attaches a fresh one.
                    rvList.adapter = null
                    viewModel.dataClear(
                            districtid,
                            edtlocation!!.text.toString(),
                            "0",
                            "10",
                            edtpincode.text.toString(),
                            mygender,
                            activity,
                            edtkeyword.text.toString()
                    )
                    initAdapter()
                    initState()
                }

            }
        }
    }

    /**
     * Checks gender before district and toasts only the first gap, so with nothing selected the
     * user sees "Select Type" alone and false is returned.
     */
    private fun valid(): Boolean {
        if(mygender.length==0){
            Toast.makeText(activity,"Select Type",Toast.LENGTH_SHORT).show()
        }else if(districtid.length==0){
            Toast.makeText(activity,"Select District",Toast.LENGTH_SHORT).show()
        }else{
            return true
        }
        return false
    }

    /**
     * Locale.US keeps the display pattern "dd MMM yyyy" in English month abbreviations on any
     * device, while sendDate gets the "MM/dd/yyyy" form; the list is then reloaded as on a first
     * search.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val sdfsend = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        textDate = sdf.format(cal.getTime())
        txtdate.text = sdf.format(cal.getTime())
        sendDate = sdfsend.format(cal.getTime())
        initViewModel()
        initAdapter()
        initState()
    }

    /** For Pagation**/
    private fun initViewModel() {
        // ViewModelProviders caches the view model per fragment, so this factory runs only when
        // none exists yet; a later call returns the cached instance with its original parameters,
        // which is why later searches use dataClear.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SaloonListViewModel(
                    districtid,
                    edtlocation!!.text.toString(),
                    "0",
                    "10",
                    edtpincode.text.toString(),
                    mygender,
                    activity,
                    edtkeyword.text.toString()
                ) as T
            }
        }).get(SaloonListViewModel::class.java)

        // Marks the view model as created for the search handler.
        first = "filled"
    }


    private fun initAdapter() {
        // A new adapter is built on every call, with retry bound to the current view model so a
        // row can re-request a failed page.
        saloonListAdapter = com.weldelin.barq.SaloonPagination.SaloonListAdapter(viewModel::retry,userId!!)
        rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.adapter = null
        rvList.adapter = saloonListAdapter

        // Every PagedList the view model emits is handed to the adapter, which diffs it against
        // the list it already shows.
        viewModel.saloonList.observe(this,
            Observer<PagedList<SaloonDetails>> { saloonListAdapter.submitList(it) })
    }

    /**
     * Whole-screen indicators are used only while the list is empty; once items exist the state
     * goes to the adapter instead, with null treated as DONE, so it can show progress or errors at
     * the list's end.
     */
    private fun initState() {
        // Tapping the error text asks the view model to retry the failed load.
        txt_error.setOnClickListener { viewModel.retry() }
        viewModel.getState().observe(this, Observer { state ->
            progress_bar?.visibility =
                if (viewModel.listIsEmpty() && state == State.LOADING) View.VISIBLE else View.GONE
            txt_error.visibility =
                if (viewModel.listIsEmpty() && state == State.ERROR) View.VISIBLE else View.GONE

            if (!viewModel.listIsEmpty()) {
                saloonListAdapter.setState(state ?: State.DONE)
            }
        })
    }

    /*****************************************Select district list****************************************/

    private fun SelectDistrict() {
        // The spinner stays visible until the request either answers or fails.
        progress?.visibility = View.VISIBLE
        val call: Call<DistrictPojo> =
            ApiClient.getClient
                    .getDistrict("1")
        call.enqueue(object : Callback<DistrictPojo> {
            override fun onResponse(
                call: Call<DistrictPojo>,
                response: Response<DistrictPojo>
            ) {
                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    // A false status leaves the screen as it was, apart from the hidden spinner.
                    if (response.body()?.status!!) {
                        // Any exception while building or showing the dialog is printed and
                        // swallowed, so the user sees no dialog and no message.
                        try {
                            val districts = response.body()!!.data
                            val districtDialog = DistrictDialog(districts)
                            // Links the dialog back to districtvalues so a pick updates txtdate
                            // and districtid and starts the location request.
                            districtDialog.setBusId(districtvalues)
                            val transaction: FragmentTransaction =
                                fragmentManager!!.beginTransaction()
                            districtDialog.show(transaction, "name")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<DistrictPojo>,
                t: Throwable
            ) {
                progress?.visibility = View.GONE
            }
        })
    }


    /**********************************************Location list of the selected district****************************************/

    private fun SelectLocation() {
        progress?.visibility = View.VISIBLE
        val call: Call<LocationPojo> =
            ApiClient.getClient
                    .getLocation(districtid)
        call.enqueue(object : Callback<LocationPojo> {
            override fun onResponse(
                call: Call<LocationPojo>,
                response: Response<LocationPojo>
            ) {
                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        try {
                            // Cleared first so the suggestions come only from the latest district.
                            locationlist.clear()
                            val locations = response.body()!!.data!!
                            for (i in 0 until locations.size) {
                                locationlist.add(locations[i]?.location!!)
                            }
                            // ArrayAdapter takes an array, so the list is copied into one sized
                            // exactly to its contents.
                            val locationArray: Array<String> = locationlist.toArray(arrayOfNulls<String>(
                                locationlist.size)) as Array<String>
                            // Gives edtlocation the location names as suggestions, each shown in
                            // the platform's one-line list item layout.
                            edtlocation.setAdapter(
                                ArrayAdapter(
                                    activity!!,
                                    android.R.layout.simple_list_item_1,
                                    locationArray
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LocationPojo>, t: Throwable) {
                progress?.visibility = View.GONE
            }
        })
    }


    private fun click() {
    }

}
