/*
 * Shows or hides one tappable entry driven by SignCardParam. initView must run before bindData,
 * because bindData writes into the two TextViews that initView looks up; initView also records a
 * tracking event through GlobalOmegaUtils. bindData hides the root when quick_binding_title is
 * empty. Otherwise it fills both texts and sets a click handler that records tracking and opens
 * quick_binding_link through an IWebViewListener service looked up with DRouter.
 */
package com.didi.payment.creditcard.global.v2.module

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.drouter.api.DRouter
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils
import com.pribeno.diff_base.base.IWebViewListener

class DidiCardItemModule(
    context: Context, viewStub: ViewStub, lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner
) : BizModule<SignCardParam>(context, viewStub, lifecycleOwner, viewModelStoreOwner) {

    var titleView: TextView? = null
    var subTitleView: TextView? = null


    override fun initView() {
        titleView = rootView.findViewById(R.id.bottom_entrance_title)
        subTitleView = rootView.findViewById(R.id.bottom_entrance_subTitle)

        GlobalOmegaUtils.trackAddDidiCardSW()
    }

    override fun subscribeUi() {
    }

    override fun bindData(data: SignCardParam, type: Int) {
        // TextUtils.isEmpty treats a null title and an empty title alike, so either one hides the
        // entry and no click handler is set.
        if (TextUtils.isEmpty(data.quick_binding_title)) {
            rootView.visibility = View.GONE
            return
        }

        // Visibility is set back here because an earlier bindData call with an empty title may
        // have hidden this view.
        rootView.visibility = View.VISIBLE

        NViewUtils.setText(titleView, data.quick_binding_title)
        NViewUtils.setText(subTitleView, data.quick_binding_sub_title)
        rootView.setOnClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                GlobalOmegaUtils.trackAddDidiCardCK()
                val webViewListener =
                    DRouter.build(IWebViewListener::class.java).service
                // If DRouter returns no service, the ?. call skips opening the link, so the click
                // only records tracking.
                webViewListener?.startWebContainer(context, data.quick_binding_link)
            }

        })
    }


}
