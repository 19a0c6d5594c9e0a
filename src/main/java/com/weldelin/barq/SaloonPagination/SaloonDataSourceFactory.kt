/*
 * Builds a fresh SaloonDataSource with the same filters whenever paging asks for one. Each new
 * source is published so the view model can reach the current source's state and retry.
 */
package com.weldelin.barq.SaloonPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.weldelin.barq.Pojo.SaloonDetails

import io.reactivex.disposables.CompositeDisposable

class SaloonDataSourceFactory(
    private val districtid: String, private val location: String, private val index: String,
    private val size: String, private val pincode: String, private val gender: String,
    private val compositeDisposable: CompositeDisposable, private val activity: FragmentActivity?,
    private val keyword: String
) : DataSource.Factory<Int, SaloonDetails>() {

    val saloonDataSourceLiveData = MutableLiveData<SaloonDataSource>()

    override fun create(): DataSource<Int, SaloonDetails> {
        val pageKeyedDataSource = SaloonDataSource(
            districtid, location, index, size, pincode, gender, compositeDisposable, activity, keyword)
        // postValue is delivered later on the main thread, so right after create returns the value
        // can still be null or the previous source.
        saloonDataSourceLiveData.postValue(pageKeyedDataSource)
        return pageKeyedDataSource
    }
}
