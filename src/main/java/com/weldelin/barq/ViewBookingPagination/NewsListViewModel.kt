/*
 * Holds a paged list of booking details built from a NewsDataSourceFactory, along with its load
 * state. The constructor and dataClear both build a factory from the filter arguments. Each wraps
 * that factory in a LivePagedListBuilder that uses pages of 5, a first load of 10 and no
 * placeholders. dataClear swaps in a new factory and a new newsList, so observers must subscribe
 * to newsList and getState again afterwards. Every factory gets the same CompositeDisposable,
 * which is disposed when the ViewModel is cleared.
 */
package com.weldelin.barq.ViewBookingPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.weldelin.barq.Pagination.State
import com.weldelin.barq.Pojo.ViewBookingDetails

import io.reactivex.disposables.CompositeDisposable

class NewsListViewModel : ViewModel {

    private var newsDataSourceFactory: NewsDataSourceFactory

    private val compositeDisposable = CompositeDisposable()

    private val pageSize = 5

    var newsList: LiveData<PagedList<ViewBookingDetails>>

    constructor(user_id:String,fromdate:String,todate:String,index:String,size:String,status:String,activity:FragmentActivity?){
        newsDataSourceFactory = NewsDataSourceFactory(user_id,fromdate,todate,index,size,status,compositeDisposable,activity)

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }

    /**
     * Each call returns a new LiveData tied to the factory current at that moment, and it follows
     * whichever data source that factory last published.
     */
    fun getState(): LiveData<State> = Transformations.switchMap(
        newsDataSourceFactory.newsDataSourceLiveData, NewsDataSource::state)

    fun retry() {
        // Does nothing if the factory has not created a data source yet.
        newsDataSourceFactory.newsDataSourceLiveData.value?.retry()
    }

    fun dataClear(user_id: String, fromdate: String,todate: String,index: String,size: String,status:String,activity: FragmentActivity?) {
        System.out.print("NewsViewModelList.......kkk........dataclear")

        newsDataSourceFactory = NewsDataSourceFactory(user_id,fromdate,todate,index,size,status,compositeDisposable,activity)

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }


    fun listIsEmpty(): Boolean {
        // Also true when no page has loaded yet and value is still null.
        return newsList.value?.isEmpty() ?: true
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
