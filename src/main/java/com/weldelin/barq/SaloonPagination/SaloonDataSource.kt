/*
 * Loads salon pages from the server for the paged salon list. loadInitial and loadAfter each post
 * LOADING and enqueue a request with the filters given at construction. On success they post DONE
 * and hand the rows and the next page key to the paging callback. Any failure, including a non-2xx
 * reply, posts ERROR and stores the failed load as a Completable that retry() runs again.
 */
package com.weldelin.barq.SaloonPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.SaloonDetails
import com.weldelin.barq.Pojo.SaloonPojo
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

class SaloonDataSource(
    private val districtid: String, private val location: String, private val index: String,
    private val size: String, private val pincode: String, private val gender: String,
    private val compositeDisposable: CompositeDisposable, private val activity: FragmentActivity?,
    private val keyword: String
) : PageKeyedDataSource<Int, SaloonDetails>() {

    /**
     * The view model observes this through switchMap. Because it is set with postValue, only the
     * last of several quick posts may reach observers.
     */
    var state: MutableLiveData<State> = MutableLiveData()
    /**
     * Holds the last failed load and stays null until a load fails.
     */
    private var retryCompletable: Completable? = null

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SaloonDetails>
    ) {
        updateState(State.LOADING)
        ApiClient.getClient.viewSaloon(districtid, location, "0", "10", pincode, gender, keyword).enqueue(object : Callback<SaloonPojo> {
            override fun onResponse(call: Call<SaloonPojo>, response: Response<SaloonPojo>) {
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        updateState(State.DONE)
                        // A previous key of null means there are no earlier pages, and a next key
                        // of 2 makes the first loadAfter ask for key 2.
                        callback.onResult(response.body()?.data!!, null, 2)
                    } else {
                        // A false status posts DONE without calling the callback, so this request
                        // adds no rows.
                        updateState(State.DONE)
                    }
                } else {
                    // A non-2xx reply is handled the same way as a network failure.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<SaloonPojo>, t: Throwable) {
                updateState(State.ERROR)
                // The retry closure reuses the original params and callback, so the retried load
                // reports to the same paging request.
                setRetry(Action { loadInitial(params, callback) })
            }
        })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SaloonDetails>) {
        updateState(State.LOADING)
        // params.key is sent as text; for example, key 3 sends "3".
        ApiClient.getClient.viewSaloon(districtid, location, params.key.toString(), "10", pincode, gender, keyword).enqueue(object : Callback<SaloonPojo> {
            override fun onResponse(call: Call<SaloonPojo>, response: Response<SaloonPojo>) {
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        updateState(State.DONE)
                        // The next key is the current key plus one, so requests go 2, 3, 4 and so
                        // on.
                        callback.onResult(response.body()?.data!!, params.key + 1)
                    } else {
                        updateState(State.DONE)
                    }
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<SaloonPojo>, t: Throwable) {
                updateState(State.ERROR)
                setRetry(Action { loadAfter(params, callback) })
            }
        })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SaloonDetails>) {
        TODO("not implemented")
    }

    private fun updateState(state: State) {
        this.state.postValue(state)
    }

    /**
     * Does nothing until a load has failed. The stored load runs on the io scheduler, and its
     * subscription joins the view model's disposable, which onCleared disposes.
     */
    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.add(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe())
        }
    }

    private fun setRetry(action: Action?) {
        if (action == null) {
            this.retryCompletable = null
        } else {
            this.retryCompletable = Completable.fromAction(action)
        }
    }
}
