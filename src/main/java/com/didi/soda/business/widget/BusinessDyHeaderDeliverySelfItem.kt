/*
 * Binds one delivery-option cell from a FulfillmentV5Model: an optional icon, title, content and
 * description, each hidden when its text is empty. The caller's flags and margins set the
 * horizontal padding, centering and divider. When the model has a link, tapping the cell routes to
 * a web page through the scope's router. The icon reports its exposure once, after its first
 * layout; type-1 items also send show and click tracking, labelled with their content text.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils

class BusinessDyHeaderDeliverySelfItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseDeliveryItemView(context, attrs, defStyleAttr) {

    lateinit var iconView: ImageView
    lateinit var titleView: GOTextView
    lateinit var contentView: GOTextView
    lateinit var descView: GOTextView
    lateinit var contentContainer: LinearLayout
    lateinit var rootContainer: LinearLayout
    lateinit var dividerView: View

    var constraintSet = ConstraintSet()

    init {
        // The layout and ids use the fully qualified customer R because the R imported here
        // belongs to go_design and is used for the colors.
        val rootview = LayoutInflater.from(context)
            .inflate(com.didi.soda.customer.R.layout.customer_business_header_delivery_self_item, this, true)
        iconView = rootview.findViewById(com.didi.soda.customer.R.id.customer_business_header_delivery_self_icon)
        titleView = rootview.findViewById(com.didi.soda.customer.R.id.customer_business_header_delivery_self_title)
        contentView = rootview.findViewById(com.didi.soda.customer.R.id.customer_business_header_delivery_self_content)
        descView = rootview.findViewById(com.didi.soda.customer.R.id.customer_business_header_delivery_self_desc)
        contentContainer = rootview.findViewById(com.didi.soda.customer.R.id.customer_ll_content_container)
        rootContainer = rootview.findViewById(com.didi.soda.customer.R.id.customer_root_container)
        dividerView = rootview.findViewById(com.didi.soda.customer.R.id.customer_divider)
    }

    /**
     * Every text view is independent: a missing model, info object or content hides that view
     * rather than failing. Text styling changes only when displayStyle is 2.
     */
    override fun setData(scopeContext: ScopeContext,
                         model: BusinessHeaderComponentModel.FulfillmentV5Model?,
                         shopId: String?,
                         centerHorizontal: Boolean,
                         hasDivider: Boolean,
                         leftMargin: Int,
                         rightMargin: Int) {
        // Only the left and right padding come from the caller; top and bottom padding stay as the
        // layout defines them.
        contentContainer.setPadding(leftMargin, contentContainer.paddingTop, rightMargin, contentContainer.paddingBottom)
        if (centerHorizontal) {
            rootContainer.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            rootContainer.gravity = Gravity.LEFT
        }
        if (hasDivider) {
            dividerView.visibility = View.VISIBLE
        } else {
            dividerView.visibility = View.GONE
        }
        // The cell is tappable only when the model has a non-empty link.
        if (!StringUtils.isEmpty(model?.link)) {
            setOnClickListener {
               openItemLink(scopeContext, model, shopId, it)
            }
        }
        var iconUrl = model?.iconInfo?.iconUrl
        if (!StringUtils.isEmpty(iconUrl)) {
            iconView.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, model?.iconInfo?.iconUrl?: "").into(iconView)
            // Report the exposure once, after the icon has been laid out
            iconView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mOnSelfItemListener?.onSelfItemShow(iconView)
                    // Only type-1 items send show tracking, labelled with their content text.
                    if (model?.type == 1) {
                        BusinessOmegaHelper.trackDeliveryItemShow(model.contentInfo?.content, shopId)
                    }
                    iconView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            iconView.visibility = View.GONE
        }
        if (StringUtils.isEmpty(model?.titleInfo?.content)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = model?.titleInfo?.content
            // This line runs only after the title content passed the emptiness check, so model and
            // titleInfo are treated as non-null here.
            if (model!!.titleInfo!!.displayStyle == 2) {
                DimenUtil.applyDisplayStyle(titleView)
            }
        }
        if (StringUtils.isEmpty(model?.contentInfo?.content)) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            contentView.text = model?.contentInfo?.content
            if (model!!.contentInfo!!.displayStyle == 2) {
                DimenUtil.applyDisplayStyle(contentView)
            }
            // A highlight flag of 1 colors the content with the positive foreground color; any
            // other value, or no contentInfo, uses cool grey.
            if (model.contentInfo != null && model.contentInfo!!.isHighLight == 1) {
                contentView.setTextColor(ResourceUtils.getColor(R.color.go_alias_color_foreground_positive_light))
            } else {
                contentView.setTextColor(ResourceUtils.getColor(R.color.go_color_coolgrey_6))
            }
        }
        if (StringUtils.isEmpty(model?.descInfo?.content)) {
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.VISIBLE
            descView.text = model?.descInfo?.content
            // As with title and content, the non-empty check above guards the non-null assertions
            // on model and descInfo.
            if (model!!.descInfo!!.displayStyle == 2) {
                DimenUtil.applyDisplayStyle(descView)
            }
        }
    }

    companion object {

        @JvmStatic
        private fun openItemLink(context: ScopeContext, model: BusinessHeaderComponentModel.FulfillmentV5Model?, shopId: String?, view: View?) {
            AppRouter.build(context).path("webPage").putString("url", model?.link).open()
            if (model?.type == 1) {
                BusinessOmegaHelper.trackDeliveryItemClick(model.contentInfo?.content, shopId)
            }
        }
    }


}
