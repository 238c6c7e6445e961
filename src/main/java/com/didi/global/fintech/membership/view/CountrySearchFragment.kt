/*
 * Lets the user type a filter, pick a country from the matching results, store it and close the
 * activity. It shares the activity-scoped CountryListVM with the list page. Each text change goes
 * to doFilter, and the results come back through countrySearchList to onResultsLoaded. The editor
 * gets focus and the keyboard on open, and both the back arrow and cancel hide the keyboard as
 * they leave.
 */
package com.didi.global.fintech.membership.view

import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.indexview.MembershipHeaderDividerDecoration
import com.didi.global.fintech.membership.ui.indexview.MembershipSectionWrapper
import com.didi.global.fintech.membership.utils.setCountryArea
import com.didi.global.fintech.membership.utils.cachedCurCountryData
import com.didi.global.fintech.membership.utils.cachedCountryCode
import com.didi.global.fintech.membership.utils.cachedCountryArea
import com.didi.global.fintech.membership.utils.SimpleTextWatch
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.view.adapter.CountryListAdapter
import com.didi.global.fintech.membership.vm.CountryListVM
import com.didi.payment.base.ui.event.EventObserver

internal class CountrySearchFragment: MBaseFragment<CountryListVM>() {

    var mEditor: EditText? = null
    var mCancel: View? = null
    var mRv: RecyclerView? = null
    private lateinit var adapter: CountryListAdapter
    private lateinit var headerDecoration: MembershipHeaderDividerDecoration
    private val results = mutableListOf<CountryListResp.CountryData>()

    override fun onInflateLayout(): Int {
        return R.layout.membership_fragment_country_search
    }

    override fun title(): Int {
        return R.string.Fintech_Payment_sign_lWMn_bNZc
    }

    override fun initContentView(view: View) {
        mEditor = findView(R.id.et_country)
        mCancel = findView(R.id.tv_cancel)
        mRv = findView(R.id.rv_country_list)
        adapter = CountryListAdapter { onCountrySelected(it) }
        mRv?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRv?.adapter = adapter
        headerDecoration = MembershipHeaderDividerDecoration(MembershipHeaderDividerDecoration.COUNTRY_LIST)
        mRv?.addItemDecoration(headerDecoration)

        mEditor?.addTextChangedListener(object : SimpleTextWatch() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable returns without filtering. An empty string is still passed to
                // doFilter.
                vm.doFilter(s?.toString() ?: return)
            }
        })
        mCancel?.setOnClickListener { onCancelClick() }

        // The box is focused first so that the keyboard shown next types into it.
        mEditor?.requestFocus()
        mEditor?.let {
            KeyboardHelper.showInputMethod(it.context, it)
        }
    }

    override fun initViewModels() {
        vm = ViewModelProvider(requireActivity()).get(CountryListVM::class.java)
        vm.countrySearchList.observe(viewLifecycleOwner, EventObserver { onResultsLoaded(it) })
    }

    /**
     * The base back action runs first. Then the keyboard is hidden and focus is cleared from the
     * editor.
     */
    override fun onTitleLeftClick() {
        super.onTitleLeftClick()
        mEditor?.let {
            hideKeyboardAndClearFocus(it)
        }
    }


    private fun onCancelClick() {
        // Cancel reuses the back path, so it also hides the keyboard.
        onTitleLeftClick()
    }

    private fun onCountrySelected(country: CountryListResp.CountryData) {
        // The selection is cached before any check, so it stays set even when the screen stays
        // open.
        cachedCurCountryData = country

        // Closes the screen only when the calling code and area could both be stored
        activity?.applicationContext?.let { appCxt->
            val callingCode = country.callingCode ?: return
            MembershipStore.saveCountryCode(callingCode,appCxt)
            cachedCountryCode = callingCode

            val area = country.area ?: return
            setCountryArea(appCxt, area)
            cachedCountryArea = area
        }


        // finish closes the whole activity, not just this fragment, so the list page is left too.
        // When there is no application context, the let block is skipped and finish still runs
        // with nothing saved. A null area returns after the calling code has already been saved.
        activity?.finish()
    }

    private fun onResultsLoaded(data: List<CountryListResp.CountryData>) {
        // Clearing first replaces the previous filter's results instead of appending to them.
        results.clear()
        results.addAll(data)
        // Each result is wrapped with its sortKey as its section, the same grouping the list page
        // uses.
        adapter.update(results.mapNotNull { MembershipSectionWrapper(it.sortKey, it) })
    }

}
