/*
 * Shows the countries in a sectioned list with a letter index bar and stores the tapped country as
 * the current one. The view model comes from the activity's ViewModelProvider, so the search page
 * gets this same CountryListVM instance. initContentView must run before countryList emits,
 * because onCountriesLoaded uses the lateinit adapter. Loaded countries are wrapped by sortKey and
 * given to the adapter, and the adapter's sections then fill the index bar.
 */
package com.didi.global.fintech.membership.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.indexview.MembershipHeaderDividerDecoration
import com.didi.global.fintech.membership.ui.indexview.MembershipIndexBar
import com.didi.global.fintech.membership.ui.indexview.MembershipSectionWrapper
import com.didi.global.fintech.membership.utils.setCountryArea
import com.didi.global.fintech.membership.utils.cachedCurCountryData
import com.didi.global.fintech.membership.utils.cachedCountryCode
import com.didi.global.fintech.membership.utils.cachedCountryArea
import com.didi.global.fintech.membership.view.adapter.CountryListAdapter
import com.didi.global.fintech.membership.vm.CountryListVM

class CountryListFragment: MBaseFragment<CountryListVM>() {
    var mRv: RecyclerView? = null
    var mIndexer: MembershipIndexBar? = null
    private lateinit var adapter: CountryListAdapter
    private lateinit var headerDecoration: MembershipHeaderDividerDecoration
    private val countries: MutableList<CountryListResp.CountryData> = mutableListOf()

    override fun onInflateLayout(): Int {
        return R.layout.membership_fragment_country_list
    }

    override fun title(): Int {
        return R.string.Fintech_Payment_sign_vQjL_lPLW
    }

    override fun initContentView(view: View) {
        mRv = findView(R.id.rv_country_list)
        mIndexer = findView(R.id.membership_index_bar)
        // Tapping a row passes its CountryData to onCountrySelected.
        adapter = CountryListAdapter { onCountrySelected(it) }
        mRv?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRv?.adapter = adapter
        // The search page builds the same COUNTRY_LIST decoration, so both lists are styled alike.
        headerDecoration = MembershipHeaderDividerDecoration(MembershipHeaderDividerDecoration.COUNTRY_LIST)
        mRv?.addItemDecoration(headerDecoration)
    }

    override fun initTitleView(view: View) {
        super.initTitleView(view)
        // The search icon opens CountrySearchFragment on top of this page.
        mTitleView?.rightIcon(R.drawable.mmb_baseline_search_20) { onSearchClick() }
    }

    override fun initViewModels() {
        vm = ViewModelProvider(requireActivity()).get(CountryListVM::class.java)
        subscribeUi(vm)

        // Observing through viewLifecycleOwner stops delivery once the view is destroyed. The
        // observer is registered before loadData, so the loaded list reaches onCountriesLoaded.
        vm.countryList.observe(viewLifecycleOwner, Observer { onCountriesLoaded(it) })

        vm.loadData()

    }

    private fun onCountrySelected(country: CountryListResp.CountryData) {
        // The selection is cached before any check, so it stays set even when the page is not
        // left.
        cachedCurCountryData = country

        // Leaves the page only when the calling code and area could both be stored
        activity?.applicationContext?.let { appCxt->
            val callingCode = country.callingCode ?: return
            MembershipStore.saveCountryCode(callingCode,appCxt)
            cachedCountryCode = callingCode

            val area = country.area ?: return
            setCountryArea(appCxt, area)
            cachedCountryArea = area
        }


        // If there is no activity or application context, the let block is skipped and the page is
        // still left with nothing saved. A null area returns after the calling code has already
        // been saved and cached.
        backToPrePage()
    }

    private fun onSearchClick() {
        goToNextPage(CountrySearchFragment::class.java)
    }

    private fun onCountriesLoaded(list: List<CountryListResp.CountryData>?) {
        // Clearing first stops a later emission from appending to the old list.
        countries.clear()
        countries.addAll(list!!)
        adapter.update(countries.mapNotNull { MembershipSectionWrapper(it.sortKey, it) })
        updateIndexBar()
    }

    private fun scrollToSection(section: String) {
        val index = adapter.sectionPos(section)
        val layoutManager = mRv?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // An offset of 0 puts the section's first row at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    private fun updateIndexBar() {
        // The letters come from the adapter, so this must run after adapter.update. Each load
        // replaces the listener.
        mIndexer?.setSections(adapter.sections())
        mIndexer?.setOnIndexLetterChangedListener(object : MembershipIndexBar.OnIndexLetterChangedListener {
            override fun onLetterChanged(indexChar: CharSequence?, index: Int, y: Float) {
                // A null letter returns without scrolling.
                scrollToSection(indexChar as String? ?: return)
            }

            override fun onTouched(touched: Boolean) {}
        })

    }
}
