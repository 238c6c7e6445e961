/*
 * Shows a store's rating summary (score, star, count and description) taken from
 * headerModel?.b?.evaluateRating, and reports exposure and click events to an OnSaverListener.
 * setContentData stores the model and fills the texts. The click handler and getOmegaParams read
 * that stored model later. The exposure event is fired only inside setContentData, so
 * setSaverListener must run before it for the exposure to be delivered.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R

class BusinessReviewsEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var saverListener: BusinessDyHomeHeaderView.OnSaverListener? = null
    private var headerModel: BusinessHeaderComponentModel? = null
    private var scoreView: TextView? = null
    private var starView: TextView? = null
    private var numView: TextView? = null
    private var contentView: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_business_header_reviews_item_layout, this, true)
        scoreView = findViewById(R.id.tv_reviews_score)
        starView = findViewById(R.id.tv_reviews_star)
        numView = findViewById(R.id.tv_reviews_num)
        contentView = findViewById(R.id.tv_reviews_content)
        // Clicks do nothing until a listener is set. A missing rating or URL still triggers the
        // callback, with an empty URL.
        setOnClickListener {
            if (saverListener != null) {
                val url = headerModel?.b?.evaluateRating?.url ?: ""
                saverListener?.onHeaderReviewsClick(url, getOmegaParams())
            }
        }
    }

    /**
     * Builds the tracking map. For example, a rating with content "4.8", count "200" and a
     * non-empty url gives rate=4.8, rate_count=200, is_could_click=1 and entrance_type=0. Missing
     * content or count becomes an empty string.
     */
    private fun getOmegaParams(): MutableMap<String, Any> {
        val param = hashMapOf<String, Any>()
        val rating = headerModel?.b?.evaluateRating
        param["rate"] = rating?.content ?: ""
        param["rate_count"] = rating?.count ?: ""
        param["is_could_click"] = if (TextUtils.isEmpty(rating?.url)) 0 else 1
        param["entrance_type"] = 0
        return param
    }

    fun hasEvaluateRating(dataModel: BusinessHeaderComponentModel?): Boolean {
        return dataModel?.b?.evaluateRating != null
    }

    fun setContentData(dataModel: BusinessHeaderComponentModel?) {
        // The model is stored before the visibility check, so clicks and tracking parameters
        // always reflect the latest model, even a null one.
        headerModel = dataModel
        if (!hasEvaluateRating(dataModel)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // Fired on every call that makes the view visible, before the texts are filled.
        saverListener?.onHeaderReviewsExposure(getOmegaParams())

        val rating = headerModel?.b?.evaluateRating
        scoreView?.text = rating?.content ?: ""
        starView?.text = rating?.icon ?: ""
        numView?.text = rating?.count ?: ""
        contentView?.text = rating?.displayEvaluation ?: ""
    }

    fun setSaverListener(saverListener: BusinessDyHomeHeaderView.OnSaverListener?) {
        this.saverListener = saverListener
    }
}
