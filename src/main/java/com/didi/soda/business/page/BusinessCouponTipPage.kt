/*
 * Floating page routed as "businessCouponTipPage" that shows a coupon tip title and description
 * taken from the route bundle, with empty text when the bundle or key is missing. onCreate
 * inflates the layout, sets it as content and then binds the text. It has no buttons and returns
 * no result bundle.
 */
package com.didi.soda.business.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.go_design.widget.floating.GOFloatingConstant
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.base.pages.AbstractGOFloating

import com.didi.soda.router.Route

@Route("businessCouponTipPage")
class BusinessCouponTipPage : AbstractGOFloating() {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mCouponTipTitle: GOTextView
    private lateinit var mCouponTipDesc: GOTextView
    lateinit var mContentView: View
    private fun initViews() {
        mContentView = LayoutInflater.from(baseContext).inflate(R.layout.customer_page_business_coupon_tip, getView() as ViewGroup, false)
        rootLayout = mContentView.findViewById(R.id.cl_coupon_tip_root)
        mCouponTipTitle = mContentView.findViewById(R.id.tv_coupon_tip_title)
        mCouponTipDesc = mContentView.findViewById(R.id.tv_coupon_tip_desc)
    }

    /**
     * 绑定数据
     */
    private fun bindData() {
        //标题
        mCouponTipTitle.text = scopeContext?.bundle?.getString("title", "") ?: ""

        //文案
        mCouponTipDesc.text = scopeContext?.bundle?.getString("desc", "") ?: ""
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        // Runs first because setContentView and bindData read views that are lateinit.
        initViews()
        setContentView(mContentView)
        setType(GOFloatingConstant.FloatingType.AUTO)
        // Unlike the closing-soon page, a tap on the mask dismisses this page.
        setMaskCloseable(true)
        bindData()
    }
}
