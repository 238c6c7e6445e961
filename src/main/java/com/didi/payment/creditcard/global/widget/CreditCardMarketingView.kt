/*
 * Shows one marketing banner (image, title and optional subtitle) inside a ConstraintLayout that
 * is inflated at construction, and reports that it was shown. bindMarketInfoView fills the views
 * only when the material's resourceInfo has a non-empty title. It then sends a tracking event when
 * logData is present, and a record call through a lazily built FinMarketingRequest when counterIds
 * are present. Each call to bindMarketInfoView repeats both the tracking and the record.
 */
package com.didi.payment.creditcard.global.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils
import com.didi.payment.marketing.model.MarketingInfo
import com.didi.payment.marketing.request.FinMarketingRequest

class CreditCardMarketingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Assigned only inside bindMarketInfoView after its title check, so reading these before a
     * successful bind throws UninitializedPropertyAccessException.
     */
    lateinit var ivMarketImage: ImageView
    lateinit var tvMarketTitle: TextView
    lateinit var tvMarketSubTitle: TextView

    /**
     * The request is built on first use, so a view that never receives counterIds never creates
     * one.
     */
    private val marketingRequestLazy = lazy { createMarketingRequest(context) }

    private val marketingRequest
        get() = marketingRequestLazy.value

    private fun createMarketingRequest(context: Context) = FinMarketingRequest(context)

    init {
        initView()
    }

    private fun initView(){
        // Inflating with this as the root attaches the layout's children here, which is why
        // findViewById can later find the banner views.
        inflate(context, R.layout.creditcard_marketing_view, this)
    }

    fun bindMarketInfoView(resourceId: String,marketingInfo: MarketingInfo){
        if(marketingInfo.material != null && marketingInfo.material?.resourceInfo != null
            && !TextUtils.isEmpty(marketingInfo.material?.resourceInfo?.title)){
            ivMarketImage = findViewById(R.id.marketing_image_view)
            tvMarketTitle = findViewById(R.id.marketing_title_tv)
            tvMarketSubTitle = findViewById(R.id.marketing_sub_title_tv)
            GlideUtils.with2load2into(context, marketingInfo.material?.resourceInfo?.imageUrl, ivMarketImage)
            tvMarketTitle.text = marketingInfo.material?.resourceInfo?.title
            // 副标题可能为空，做下校验
            tvMarketSubTitle.visibility = if (TextUtils.isEmpty(marketingInfo.material?.resourceInfo?.subtitle)) View.GONE else View.VISIBLE
            // The text is set even when the view is hidden, so an empty subtitle leaves an empty
            // view with GONE visibility.
            tvMarketSubTitle.text = marketingInfo.material?.resourceInfo?.subtitle
            if(marketingInfo.logData != null){
                GlobalOmegaUtils.trackAddCardMarketingInfoSW(resourceId, marketingInfo.logData)
            }
            // 判断是否有曝光请求record
            if(marketingInfo.extraInfo != null && marketingInfo.extraInfo?.counterIds != null){
                val counterList = marketingInfo.extraInfo?.counterIds
                val params = PayBaseParamUtil.getHttpBaseParams(context)
                marketingRequest.notifyRecord(counterList, params)
            }
        }
    }
}
