/*
 * Makes a fresh NewsDataSource from the stored filters whenever the Paging library asks for one,
 * for example after the previous source is invalidated. Each new source is published through
 * newsDataSourceLiveData so observers can reach the current source's state and call its retry.
 */
package com.weldelin.barq.ViewBookingPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.weldelin.barq.Pojo.ViewBookingDetails

import io.reactivex.disposables.CompositeDisposable

class NewsDataSourceFactory(
    private val user_id: String,
    private val fromdate: String,private val todate: String, private val index: String,
    private val size: String, private val status: String,
    private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?
) : DataSource.Factory<Int, ViewBookingDetails>() {

    val newsDataSourceLiveData = MutableLiveData<NewsDataSource>()
    override fun create(): DataSource<Int, ViewBookingDetails> {
        val pageKeyedDataSource = NewsDataSource(
            user_id, fromdate,todate,index, size, status,compositeDisposable,activity)
        // postValue allows create to run off the main thread; observers only ever get the latest
        // source.
        newsDataSourceLiveData.postValue(pageKeyedDataSource)
        return pageKeyedDataSource
    }

}
