/*
 * Floating page routed as "businessAboutToCloseTipPage" that shows a closing-soon notice for a
 * shop. onCreate inflates the layout, sets it as content and binds data. Title, text and shop id
 * come from the route bundle, and a missing bundle or key gives an empty string. The main button,
 * the close icon and back all finish the page with "aboutToClosePageResult" set to true. Only the
 * button and icon send a click event; the show event is sent once, during binding.
 */
package com.didi.soda.business.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.widget.floating.GOFloating
import com.didi.go_design.widget.floating.GOFloatingConstant
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ResourceUtils

import com.didi.soda.router.Route

/**
 * @description : 商户即将关店提示页面
 * */
@Route("businessAboutToCloseTipPage")
class AboutToCloseTipPage : GOFloating() {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mTipTitle: GOTextView
    private lateinit var mTipDesc: GOTextView
    private lateinit var mTipClose: GOIconView
    /**
     * Stays empty until bindData reads "shopid"; both tracking calls send this value.
     */
    private var shopId: String = ""

    lateinit var mContentView: View

    private fun initViews() {
        // Inflated against the page view without attaching, so the parent supplies layout params
        // and setContentView adds the view.
        mContentView = LayoutInflater.from(baseContext).inflate(R.layout.customer_page_business_about_to_close_tip, getView() as ViewGroup, false)
        rootLayout = mContentView.findViewById(R.id.cl_tip_root)
        mTipTitle = mContentView.findViewById(R.id.tv_tip_title)
        mTipDesc = mContentView.findViewById(R.id.tv_tip_desc)
        mTipClose = mContentView.findViewById(R.id.customer_gic_close)
    }

    /**
     * 绑定数据
     */
    private fun bindData() {
        //页面标题
        mTipTitle.text = scopeContext?.bundle?.getString("title", "") ?: ""

        //文案
        mTipDesc.text = scopeContext?.bundle?.getString("desc", "") ?: ""

        //商户ID
        shopId = scopeContext?.bundle?.getString("shopid", "") ?: ""

        // The button and the close icon run the same two steps, track then finish, so a change to
        // one usually belongs in both.
        footer.setMainButton(
                GOTextAttr(ResourceUtils.getString(R.string.FoodC_perception_iyNm_kXhW),
                        null,
                        View.OnClickListener {
                            BusinessOmegaHelper.trackAboutToCloseTipClick(shopId)
                            finishWithResult(true)
                        }
                ))
        //关闭按钮
        header.visibility = View.GONE
        mTipClose.setOnClickListener {
            BusinessOmegaHelper.trackAboutToCloseTipClick(shopId)
            finishWithResult(true)
        }
        // Sent from bindData, so it fires once for each onCreate.
        BusinessOmegaHelper.trackAboutToCloseTipShow(shopId)
    }

    /**
     * Every exit passes true, so the caller always gets true in the result bundle.
     */
    private fun finishWithResult(bool: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("aboutToClosePageResult", bool)
        finish(bundle)
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        // Must come before setContentView and bindData, which use the lateinit views this call
        // sets.
        initViews()
        setContentView(mContentView)
        setType(GOFloatingConstant.FloatingType.AUTO)
        // Tapping the mask does not dismiss, so the page closes only by the button, the close icon
        // or back.
        setMaskCloseable(false)
        bindData()
    }

    /**
     * Returns true to show the back press was handled after finishing with the result.
     */
    override fun onHandleBack(): Boolean {
        finishWithResult(true)
        return true
    }
}
