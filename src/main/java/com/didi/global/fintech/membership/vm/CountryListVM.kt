/*
 * Keeps the country picker list in sync with the server using an MD5 version check. loadData sends
 * the cached MD5, and the reply either confirms the cache (empty or matching MD5) or carries a new
 * list that replaces both the cached list and its MD5. The current list is exposed through
 * countryList. doFilter builds search results from it and posts them wrapped in Event. When the
 * request fails, whatever list is already cached is shown.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp.CountryData
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.global.fintech.membership.utils.cachedCountryList
import com.didi.global.fintech.membership.utils.cachedMD5
import com.didi.payment.base.ui.event.Event
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

class CountryListVM(application: Application) : BaseViewModel(application) {

    val netModel = MembershipNetModel(application)
    var countryList = MutableLiveData<List<CountryData>>()
    /**
     * Every doFilter call posts a new Event wrapper, even when the matched list is the same as
     * before.
     */
    var countrySearchList = MutableLiveData<Event<List<CountryData>>>()

    /**
     * 加载已缓存的国家表
     */
    fun loadCachedCountryList() {
        // A missing or empty cache leaves countryList untouched rather than posting an empty list.
        if (!cachedCountryList.isNullOrEmpty()) { // 加载缓存国家表
            countryList.value = cachedCountryList
        }
    }

    /**
     * 解析JSON格式的国家表
     */
    fun parseCountryList(json: String?): List<CountryData>{
        return Gson().fromJson(json, object : TypeToken<List<CountryData>>() {}.type)
    }

    /**
     * 修改缓存的国家表
     */
    fun updateCountryList(countryListData: List<CountryData>?, newMD5: String?) {
        // A null list is ignored completely, so the MD5 does not advance and the next request
        // still sends the old one.
        if (countryListData != null) {
            countryList.value = countryListData
            cachedMD5 = newMD5 ?: cachedMD5
            cachedCountryList = countryListData
        }
    }

    /**
     * 缓存国家flag基础地址
     */
    fun saveFlagBaseUrl(newFlagBaseUrl: String?) {
        newFlagBaseUrl?.let {
            val oldFlagBaseUrl = MmbSPUtil.getString(
                getApplication(),
                "sp_nat_flag_base_url",
                "http://img0.flags.example/static/passport_flag_png/country_flag/"
            )
            // Writes only when the new value differs from the stored one, or from the built-in
            // default when nothing has been stored yet.
            if (newFlagBaseUrl != oldFlagBaseUrl) {// 存储国家展示表的flag
                MmbSPUtil.putString(getApplication(), "sp_nat_flag_base_url", it)
            }
        }
    }

    /**
     * 搜索国家
     */
    fun doFilter(filter: String) {
        val fList = mutableListOf<CountryData>()
        // An empty filter yields an empty result. Otherwise names are matched as case-insensitive
        // prefixes, e.g. "ch" matches "Chile" but not "Czechia".
        if (filter.isNotEmpty()) {
            countryList.value?.let {
                val filterList = it.filter { it.name?.startsWith(filter, true) == true }
                fList.addAll(filterList)
            }
        }
        countrySearchList.value = Event(fList)
    }

    /**
     * 获取国家表
     */
    override fun loadData() {
        isLoading.value = true
        netModel.getCountryList(
            Membership.mmbConfig.lang, cachedMD5,
            object : RpcService.Callback<CountryListResp> {
                override fun onSuccess(value: CountryListResp?) {
                    isLoading.value = false
                    value?.let {
                        it.data?.let { data ->
                            if (data.md5.isNullOrEmpty() || cachedMD5 == data.md5) {// 国家表没有改变，读缓存
                                loadCachedCountryList()
                            } else {// 国家表改变，改完读SP
                                updateCountryList(data.countryList, data.md5)
                            }
                            // Runs in both branches, so the flag base URL is refreshed even when
                            // the list itself has not changed.
                            saveFlagBaseUrl(data.natFlagBaseUrl)
                        }
                    }
                }

                override fun onFailure(exception: IOException?) {
                    isLoading.value = false
                    // A null or data-less success reply changes nothing, while a network failure
                    // still shows the cached list.
                    loadCachedCountryList()
                }
            }
        )
    }
}
