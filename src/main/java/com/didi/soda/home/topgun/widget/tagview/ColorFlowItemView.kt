/*
 * Renders one colored tag chip from a PromptEntity. Child views are looked up once in init, then
 * bind paints a rounded gradient or solid background, sets the text and its color, and shows at
 * most one of a coupon badge, a remote icon or a string-resource icon, plus an optional leading
 * image. Every color string is parsed inside a try block; a parse failure is reported as an
 * expected exception and replaced by a design fallback color, so bad colors never escape bind.
 * Subclasses change the corner shape by overriding getTagCornerRadii, which bind reads after
 * choosing the fill.
 */
package com.didi.soda.home.topgun.widget.tagview

import reporting.ExceptionReporter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FeatureSwitch
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.customer.widget.CouponIconType
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import flowitem.FlowItemView

/**
 * Color通用TopicTag
 */
open class ColorFlowItemView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0,
                                                       val couponIconType: CouponIconType? = null) : ConstraintLayout(context, attrs, defStyleAttr), FlowItemView {

    companion object {
        const val TAG = "ColorFlowItemView"

    }

    /**
     * The item is its own view, so the flow container adds this ConstraintLayout directly.
     */
    override val view: View
        get() = this

    /**
     * Fixed answers to the flow container: no minimum width, no max-lines limit, and no stored
     * entity, because bind never keeps the PromptEntity it receives.
     */
    override val minimumViableWidth: Int
        get() = 0

    override val data: PromptEntity?
        get() = null

    override fun getMaxLines(): Int = 0

    /**
     * Public so subclasses can restyle the text after bind, as CustomerFlowItemView does with the
     * font type.
     */
    var tv: CustomerAppCompatTextView
    private val iconText: TextView

    private val iconImage: ImageView
    private val tagImage: ImageView
    var ctlRootContainer: ConstraintLayout

    init {

        // The layout is attached as children of this view, and all child views are resolved once
        // here; bind assumes every id below exists in that layout.
        val inflate = ViewPreloadManager.inflate(com.didi.soda.customer.R.layout.customer_layout_color_tag_flow_item, this, true)
        ctlRootContainer = inflate.findViewById(com.didi.soda.customer.R.id.customer_ctl_tag_flow_root)
        tv = inflate.rootView.findViewById(com.didi.soda.customer.R.id.customer_tag_flow_tv)
        iconText = inflate.findViewById(com.didi.soda.customer.R.id.customer_tag_flow_icon)
        iconImage = inflate.findViewById(com.didi.soda.customer.R.id.customer_tag_flow_icon_img)
        tagImage = inflate.findViewById(com.didi.soda.customer.R.id.customer_tag_flow_img)
    }

    /**
     * GradientDrawable reads eight floats as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left, so this gives go_dimen_20 to the top-left and bottom-right corners and
     * go_dimen_6 to the other two.
     */
    open fun getTagCornerRadii() = DimenUtil.getDimension(R.dimen.go_dimen_20).let {
        DimenUtil.getDimension(R.dimen.go_dimen_6).let { br -> arrayOf(it, it, br, br, it, it, br, br).toFloatArray() }
    }

    override fun bind(entity: PromptEntity) {
        var txtColor: Int
        // Parsed first because the same color is reused later for the string-resource icon.
        try {
            txtColor = Color.parseColor(entity.fontColor)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            // 兜底 使用设计兜底色,#31B77E
            txtColor = ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_brands_2_72_31B77E)
        }
        val gd = GradientDrawable()
        // Two or more bgColor entries build a two-stop gradient from the first two; a three-entry
        // list ignores the third, and a one-entry list falls through to backColor.
        if (entity.bgColor != null && entity.bgColor!!.size > 1) {
            var arr: IntArray
            try {
                val list = entity.bgColor
                arr = intArrayOf(Color.parseColor(list!![0]), Color.parseColor(list[1]))
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                arr = intArrayOf(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_gradient_1_100),
                        ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_brand1_1_a100))
            }

            gd.colors = arr
        } else {
            // The literal text "null" is treated like a missing value and gets the tinted fallback
            // (applyAlpha with 0.1f on the brand color).
            if (entity.backColor.isNullOrEmpty() || entity.backColor == "null") {
                gd.setColor(FeatureSwitch.applyAlpha(0.1f, ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_brands_2_72_31B77E)))
            } else {
                val bgColor = try {
                    Color.parseColor(entity.backColor)
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    FeatureSwitch.applyAlpha(0.1f, ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_brands_2_72_31B77E))
                }
                gd.setColor(bgColor)
            }
        }

        // Applied after the fill is chosen, so an overriding subclass shapes both gradient and
        // solid backgrounds.
        gd.cornerRadii = this.getTagCornerRadii()

        // The background goes on the inner root container, not on this view.
        this.ctlRootContainer.background = gd

        this.tv.text = entity.content
        this.tv.setTextColor(txtColor)

        // The image is rounded on its left corners only, with the same drawable used as
        // placeholder and error image.
        if (entity.imgUrl.isNullOrEmpty()) {
            this.tagImage.visibility = View.GONE
        } else {
            this.tagImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, entity.imgUrl).placeholder(
                    com.didi.soda.customer.R.drawable.ic_tag_flow_img).error(com.didi.soda.customer.R.drawable.ic_tag_flow_img).transform(RoundedCornersTransformation(context,
                    ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12), 0, RoundedCornersTransformation.CornerType.LEFT, true)).into(this.tagImage)
        }
        // Coupon type 1 wins over iconUrl and icon: it shows a fixed go_dimen_104 by go_dimen_24
        // badge and returns early. WHITE selects the white badge; null or any other couponIconType
        // uses the default one.
        if (entity.platformCouponType == 1) {
            this.iconImage.visibility = View.VISIBLE
            this.iconText.visibility = View.GONE
            var layoutParams = this.iconImage.layoutParams
            layoutParams?.width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_104)
            layoutParams?.height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)
            this.iconImage.layoutParams = layoutParams
            this.iconImage.scaleType = ImageView.ScaleType.CENTER_CROP
            this.iconImage.setImageResource(if (CouponIconType.WHITE == couponIconType) {
                com.didi.soda.customer.R.drawable.customer_icon_union_coupon_white
            } else {
                com.didi.soda.customer.R.drawable.costomer_icon_union_coupon
            })
            return
        }
        // With no coupon, iconUrl takes priority over icon; when both are empty, both icon views
        // are hidden.
        if (entity.iconUrl.isNullOrEmpty()) {
            if (entity.icon.isNullOrEmpty()) {
                this.iconText.visibility = View.GONE
                this.iconImage.visibility = View.GONE
                return
            }
            try {
                this.iconImage.visibility = View.GONE
                this.iconText.visibility = View.VISIBLE
                // icon holds a string resource name; an unknown name makes getIdentifier return 0,
                // setText then throws, and the catch reports it and hides iconText.
                this.iconText.setText(resources.getIdentifier(entity.icon, "string", context.packageName))
                this.iconText.setTextColor(txtColor)
            } catch (e2: Exception) {
                ExceptionReporter.report(e2, ExceptionKind.EXPECTED)
                this.iconText.visibility = View.GONE
            }
        } else {
            this.iconImage.visibility = View.VISIBLE
            this.iconText.visibility = View.GONE
            // Resets the icon to a go_dimen_24 square, replacing the wider badge size a previous
            // coupon bind may have left on this view.
            var layoutParams2 = this.iconImage.layoutParams
            layoutParams2?.width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)
            layoutParams2?.height = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)
            this.iconImage.layoutParams = layoutParams2
            this.iconImage.scaleType = ImageView.ScaleType.CENTER_CROP
            FlyImageLoader.loadImage(context, entity.iconUrl).placeholder(com.didi.soda.customer.R.drawable.ic_tag_flow_img).error(com.didi.soda.customer.R.drawable.ic_tag_flow_img).centerCrop().into(this.iconImage)
        }
    }

    /**
     * Neither hook does anything; state is only replaced by the next bind.
     */
    override fun onViewRecycled() {

    }

    override fun onViewDetached() {

    }

    /**
     * Caps only the text view, so icons and the leading image add to the chip's total width.
     */
    override fun setTextMaxWidth(width: Int) {
        tv.setMaxWidth(width)
    }
}
