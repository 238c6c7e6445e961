/*
 * Holds the paged device-list state: loadData records the requested page, sets loadingStatus, and
 * fetches that page through the network view model. The callback clears loadingStatus and
 * publishes the entity, or null on an invalid response or failure. loadMore then asks for the next
 * page.
 */
package com.didi.global.fintech.membership.device

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

internal class WMDeviceManagementVM(val context: Application) : AndroidViewModel(context) {

    private val netVM: WMDeviceManagementNetVM
    val deviceDataLivedata = MutableLiveData<WMDeviceManagementEntity.WMEntity?>()
    private var currentPage = 1
    val loadingStatus = MutableLiveData<Boolean>()

    init {
        netVM = WMDeviceManagementNetVM(context)
    }

    fun loadData(noPage: Int = 1) {
        // Set before the request, so isLoadMore reflects the page in flight; loadData() with no
        // argument resets to page 1.
        this.currentPage = noPage
        loadingStatus.value = true
        netVM.loadData(noPage, object : RpcService.Callback<WMDeviceManagementEntity?> {
            override fun onSuccess(resp: WMDeviceManagementEntity?) {
                loadingStatus.value = false
                var isSuccess = false
                if (WMDeviceManagementEntity.isValid(resp)) {
                    isSuccess = true
                    deviceDataLivedata.value = resp?.wMEntity
                } else {
                    deviceDataLivedata.value = null
                }
                deviceManagementBT(
                    isSuccess,
                    resp?.errno, resp?.errmsg
                )
            }

            override fun onFailure(e: IOException) {
                loadingStatus.value = false
                // A failure still clears the list and calls deviceManagementBT, with errno -1.
                deviceDataLivedata.value = null
                deviceManagementBT(
                    false,
                    -1, "IOException"
                )
            }
        })
    }

    fun isLoadMore(): Boolean {
        return currentPage > 1
    }

    fun loadMore() {
        // Pre-increment: from page 2 this requests page 3 and keeps currentPage at 3 even if that
        // call fails.
        loadData(++currentPage)
    }


}
