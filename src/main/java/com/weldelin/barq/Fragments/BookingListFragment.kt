/*
 * Provides one paged booking list screen shared by three subclasses. They differ only in the
 * status sent to the server, the row mode given to the adapter, and the toolbar title.
 * onViewCreated reads the stored user id, builds a NewsListViewModel through a factory with those
 * values, and feeds its pages to a NewsListAdapter. The load state then drives either the
 * full-screen spinner and error text or the adapter's footer.
 */
package com.weldelin.barq.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barq.MainActivity
import com.weldelin.barq.Pagination.State
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.weldelin.barq.ViewBookingPagination.NewsListAdapter
import com.weldelin.barq.ViewBookingPagination.NewsListViewModel

/**
 * View and Cancel both load "Booked" bookings; only the row holder chosen by mode differs.
 */
class ViewBookingFragment : BookingListFragment("Booked", "view", "View Booking")
class CancelBookingFragment : BookingListFragment("Booked", "cancel", "Cancel Booking")
class CompletedBookingFragment : BookingListFragment("Completed", "completed", "Completed Booking")

open class BookingListFragment(private val status: String, private val mode: String, private val title: String) : Fragment() {

    private lateinit var newsListAdapter: NewsListAdapter
    private lateinit var viewModel: NewsListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_booking_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView?>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView?>(R.id.txtTitle)?.text = title
        // A missing user id becomes an empty string rather than null.
        val userId = activity!!.getSharedPreferences(
            Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE
        ).getString(Constant.PRES_USERID, null) ?: ""

        // ViewModelProviders keeps one model per fragment, so the factory runs only when none
        // exists yet. A re-created view reuses the stored model and its loaded pages.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NewsListViewModel(userId, "", "", "0", "10", status, activity) as T
            }
        }).get(NewsListViewModel::class.java)

        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val txtError = view.findViewById<TextView>(R.id.txt_error)
        newsListAdapter = NewsListAdapter(viewModel::retry, userId, mode)
        rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.adapter = newsListAdapter
        // The observers are tied to viewLifecycleOwner, so they are dropped when the view is
        // destroyed.
        viewModel.newsList.observe(viewLifecycleOwner, Observer { newsListAdapter.submitList(it) })

        txtError.setOnClickListener { viewModel.retry() }
        // While the list is empty, the state drives the full-screen views. Once rows exist, it
        // goes to the footer instead. For example, ERROR with rows shown keeps txtError hidden and
        // puts the retry text in the footer.
        viewModel.getState().observe(viewLifecycleOwner, Observer { state ->
            progressBar.visibility =
                if (viewModel.listIsEmpty() && state == State.LOADING) View.VISIBLE else View.GONE
            txtError.visibility =
                if (viewModel.listIsEmpty() && state == State.ERROR) View.VISIBLE else View.GONE
            if (!viewModel.listIsEmpty()) {
                // A null state is treated as DONE, which removes the footer.
                newsListAdapter.setState(state ?: State.DONE)
            }
        })
    }
}
