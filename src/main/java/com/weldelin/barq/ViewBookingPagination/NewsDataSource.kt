/*
 * Supplies booking details to the Paging library one page at a time, calling the viewBooking API
 * with fixed user, date and status filters. loadInitial fetches the first page and hands back a
 * next key, and loadAfter uses each key as the next request's offset and returns the key after it.
 * Every request reports progress through state, and each failure stores a rerun of that same load
 * so retry() can repeat it through the shared CompositeDisposable.
 */
package com.weldelin.barq.ViewBookingPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.ViewBookingDetails
import com.weldelin.barq.Pojo.ViewBookingPojo
import com.study.firebasecrash.Retrofit.ApiClient

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class NewsDataSource(
    private val userid: String, private val fromdate: String, private val todate: String,private val index: String,
    private val size: String, private val status: String,private val compositeDisposable: CompositeDisposable,private val activity: FragmentActivity?
) : PageKeyedDataSource<Int, ViewBookingDetails>() {

    /**
     * Observers watch this for loading progress; it is set to LOADING before each request, to DONE
     * when the server answers and to ERROR when the request or the server fails.
     */
    var state: MutableLiveData<State> = MutableLiveData()
    /**
     * Holds only the most recent failed load; a new failure replaces it, and a success leaves it
     * as it was.
     */
    private var retryCompletable: Completable? = null
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ViewBookingDetails>
    ) {
        updateState(State.LOADING)

        // The first page is requested with offset "0" and size "10"; on success the next key is 2,
        // so the next loadAfter sends "2", then "3", and so on.
        ApiClient.getClient.viewBooking(userid,fromdate,todate,"0","10",status).enqueue(object : Callback<ViewBookingPojo> {
            override fun onResponse(call: Call<ViewBookingPojo>, response: Response<ViewBookingPojo>) {
                if (response.isSuccessful) {
                    // Only a true status delivers items to the callback; a false status just sets
                    // DONE.
                    if (response.body()?.status!!) {
                        updateState(State.DONE)
                        // A null previous key tells the Paging library there is no earlier page,
                        // so loadBefore is not requested for this page.
                        callback.onResult(response.body()?.data!!, null, 2)

                    } else {
                        updateState(State.DONE)

                    }
                } else {
                    // Non-2xx answers are wrapped in HttpException and sent through the same
                    // onFailure as network errors, so they also set ERROR and store a retry.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                updateState(State.ERROR)
                // The action captures the original params and callback, so a retry repeats the
                // same request and delivers to the same callback.
                setRetry(Action { loadInitial(params, callback) })
            }
        })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {
        updateState(State.LOADING)
        // The page key becomes the offset string; for key 3 the request sends "3" and a success
        // passes 4 as the next key.
        ApiClient.getClient.viewBooking(userid,fromdate,todate,params.key.toString(),"10",status).enqueue(object : Callback<ViewBookingPojo> {
            override fun onResponse(call: Call<ViewBookingPojo>, response: Response<ViewBookingPojo>) {
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        updateState(State.DONE)
                        callback.onResult(response.body()?.data!!, params.key + 1)
                    } else {

                        updateState(State.DONE)
                    }
                } else {
                    onFailure(call, HttpException(response))
                }

            }

            override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                updateState(State.ERROR)
                setRetry(Action { loadAfter(params, callback) })
            }

        })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {
        TODO("not implemented")
    }


    private fun updateState(state: State) {
        // postValue hands the change to the main thread, so several quick updates may reach
        // observers as only the last one.
        this.state.postValue(state)
    }

    fun retry() {
        if (retryCompletable != null) {
            // The Completable runs the stored load on an io thread, where it only enqueues a new
            // request; adding it to compositeDisposable lets the owner cancel it by clearing that
            // container.
            compositeDisposable.add(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe() )
        }
    }

    /**
     * A null action clears the stored retry, so a later retry() does nothing.
     */
    private fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            this.retryCompletable = Completable.fromAction(action)
        }
    }


}
