/*
 * Owns the paged salon list and the disposable that holds retry subscriptions. The constructor and
 * dataClear both build a factory and a LiveData of pages from the filters. getState and retry
 * reach whichever data source that factory produced last.
 */
package com.weldelin.barq.SaloonPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.SaloonDetails

import io.reactivex.disposables.CompositeDisposable

class SaloonListViewModel : ViewModel {

    private var saloonDataSourceFactory: SaloonDataSourceFactory
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5
    /**
     * Pages hold 5 items, the first load hints 10, and placeholders are off, so the list holds
     * only loaded rows.
     */
    private val config = PagedList.Config.Builder()
        .setPageSize(pageSize)
        .setInitialLoadSizeHint(pageSize * 2)
        .setEnablePlaceholders(false)
        .build()

    var saloonList: LiveData<PagedList<SaloonDetails>>

    constructor(districtid: String, location: String, index: String, size: String, pincode: String, gender: String, activity: FragmentActivity?, keyword: String) {
        saloonDataSourceFactory = SaloonDataSourceFactory(districtid, location, index, size, pincode, gender, compositeDisposable, activity, keyword)
        saloonList = LivePagedListBuilder(saloonDataSourceFactory, config).build()
    }

    /**
     * Each call builds a new switched LiveData over the current factory. After dataClear, call it
     * again to follow the new sources.
     */
    fun getState(): LiveData<State> = Transformations.switchMap(
        saloonDataSourceFactory.saloonDataSourceLiveData, SaloonDataSource::state)

    fun retry() {
        // Does nothing before the factory's first source has been delivered.
        saloonDataSourceFactory.saloonDataSourceLiveData.value?.retry()
    }

    /**
     * Replaces both the factory and the list, so observers of the old saloonList must move to the
     * new one.
     */
    fun dataClear(districtid: String, location: String, index: String, size: String, pincode: String, gender: String, activity: FragmentActivity?, keyword: String) {
        saloonDataSourceFactory = SaloonDataSourceFactory(districtid, location, index, size, pincode, gender, compositeDisposable, activity, keyword)
        saloonList = LivePagedListBuilder(saloonDataSourceFactory, config).build()
    }

    fun listIsEmpty(): Boolean {
        // Returns true while no page list has been delivered yet.
        return saloonList.value?.isEmpty() ?: true
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any retry subscriptions that are still pending.
        compositeDisposable.dispose()
    }
}
