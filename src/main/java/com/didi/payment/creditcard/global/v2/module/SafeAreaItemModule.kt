/*
 * Rebuilds the root's children from SignCardParam.securityInfoData on every bindData call. It adds
 * one main row with the title, or with a string resource when the title or the whole data is
 * missing, and then one secondary row for each descLst entry. createSafeAreaItemView inflates each
 * row and picks its icon and text colour from the isMainTitle flag. initView and subscribeUi do
 * nothing, so bindData alone drives this view.
 */
package com.didi.payment.creditcard.global.v2.module

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.wallet_ui.dp2pxInt

class SafeAreaItemModule(
    context: Context, viewStub: ViewStub, lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner
) : BizModule<SignCardParam>(context, viewStub, lifecycleOwner, viewModelStoreOwner) {

    /**
     * Inflating with a null parent creates no layout params from the layout root, so the row is
     * sized by the params passed to addView or by rootView's defaults.
     */
    fun createSafeAreaItemView(title: String, isMainTitle: Boolean): ViewGroup {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.gc_v2_creditcard_item_view_safe_area_subitem,
            null
        ) as LinearLayout


        val imgView = inflate.findViewById<ImageView>(R.id.gc_card_v2_safe_area_item_logo)
        val titleView = inflate.findViewById<TextView>(R.id.gc_card_v2_safe_area_item_txt)


        if (isMainTitle) {
            imgView.setImageResource(R.drawable.gc_v2_creditcard_icon_safe)
            titleView.setTextColor(Color.parseColor("#26BF66"))
        } else {
            imgView.setImageResource(R.drawable.gc_v2_creditcard_icon_check)
            titleView.setTextColor(Color.parseColor("#B38A8A91"))
        }

        titleView.text = title

        return inflate
    }
    override fun initView() {

    }

    override fun subscribeUi() {
    }

    override fun bindData(data: SignCardParam, type: Int) {
        val rootView = rootView as ViewGroup
        rootView.removeAllViews() //每次绑定前清除所有子视图

        val securityInfo = data.securityInfoData

        // The resource string is used both when securityInfo is null and when its title is null.
        val title =
            securityInfo?.title ?: context.getString(R.string.Fintech_Payment_Perception_GoiH_qTEh)

        // The main row is added without params, so it gets rootView's default layout params and no
        // top margin.
        rootView.addView(createSafeAreaItemView(title, true))

        // A null securityInfo or a null descLst adds no secondary rows, which leaves only the main
        // row.
        securityInfo?.descLst?.forEachIndexed { index, item ->
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            //如果是第一个，将topMargin设置为六个dp，否则为两个dp
            //外边距px
            layoutParams.topMargin = when (index) {
                0 -> 6f.dp2pxInt()
                else -> 2f.dp2pxInt()
            }
            rootView.addView(createSafeAreaItemView(item, false), layoutParams)
        }
    }


}
