/*
 * Holds the flags one page sets and its child panels read; contentVisible starts true, and the
 * others have no value until set.
 */
package com.tuya.smart.homearmed.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The armed-home page's signals to its panels; the page sets them. */
class SharedViewModel : ViewModel() {
    /**
     * refreshing is public and is also written by setRefreshing; both change the same LiveData.
     */
    val refreshing = MutableLiveData<Boolean>()
    private val refreshRequest = MutableLiveData<Boolean>()
    private val favoriteUpdated = MutableLiveData<Boolean>()
    private val contentVisible = MutableLiveData(true)

    fun getRefreshRequest() = refreshRequest

    fun getFavoriteUpdated() = favoriteUpdated

    fun getContentVisible() = contentVisible

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing.value = refreshing
    }
}
