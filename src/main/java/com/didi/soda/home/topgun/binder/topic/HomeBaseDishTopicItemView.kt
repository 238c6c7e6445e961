/*
 * A ConstraintLayout base for one dish card in a home topic: its init inflates the layout given by
 * resId into itself and caches the child views, and setData binds a BusinessGoodsItemRvModel into
 * them. setData runs the image, logo, superscript, bottom tag, name, price and click steps in
 * turn, and each step sets its own views to shown or hidden. The lowest-price shine in
 * bindBottomTag shares state across all cards through LowestPriceShineState.
 * adjustTextSizeUntilNoEllipsis waits for the next layout pass, then calls setAbsoluteTextSize to
 * shrink text that got cut off.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Layout
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.animation.ShineAnimationUtil
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout
import com.didi.soda.customer.widget.business.HomeBusinessDishSecKillLayout
import com.didi.soda.customer.widget.business.HomeBusinessDishTagViewV2
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.manager.LowestPriceShineState
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TagType
import com.didi.soda.home.topgun.widget.BusinessCardTagView

import reporting.ExceptionReporter

/**
 * 抽象基类：子类通过 resId 提供布局
 */
abstract class HomeBaseDishTopicItemView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val constraintSet: ConstraintSet = ConstraintSet()
    @JvmField
    var dishImage: ImageView
    // Private because only loadShopLogo uses it. It is hidden whenever the card has no logo URL or
    // the superscript has content.
    private var shopLogo: ImageView
    @JvmField
    var tagView: BusinessCardTagView
    @JvmField
    val exclusiveTagContainer: LinearLayout
    @JvmField
    val exclusiveTagTitle: RichTextView
    @JvmField
    val exclusiveTagIcon: ImageView
    // Nullable, so a layout without this view makes bindBottomTag do nothing at all.
    @JvmField
    var bottomTagView: HomeBusinessDishTagViewV2? = null
    @JvmField
    var secKillLayout: HomeBusinessDishSecKillLayout
    @JvmField
    var dishName: TextView
    @JvmField
    var priceText: TextView
    var originPriceTv: TextView
    var couponDesc: GOTextView
    var originPriceTvVertical: TextView
    var couponDescVertical: GOTextView
    @JvmField
    var buyButton: TextView
    @JvmField
    var itemRoot: ConstraintLayout
    @JvmField
    var tagContainer: GORoundLinearLayout
    var originPriceContainer: LinearLayout
    var originPriceContainerVertical: LinearLayout
    // Set at the start of setData and holds the model most recently bound to this card.
    @JvmField
    var currentModel: BusinessGoodsItemRvModel? = null

    // The layout inflated into this view during init. Every findViewById below expects that layout
    // to hold the matching ids.
    abstract val resId: Int

    init {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls that follow resolve against them.
        inflate(context, resId, this)
        dishImage = findViewById(CustomerR.id.customer_iv_dish_image)
        shopLogo = findViewById(CustomerR.id.customer_iv_custom_shop_logo)
        tagView = findViewById(CustomerR.id.customer_bctv_tag)
        exclusiveTagContainer = findViewById(CustomerR.id.customer_ll_exclusive_tag_container)
        exclusiveTagTitle = findViewById(CustomerR.id.customer_exclusive_tag_title)
        exclusiveTagIcon = findViewById(CustomerR.id.customer_iv_exclusive_tag)
        bottomTagView = findViewById(CustomerR.id.customer_tv_dish_bottom_label_new)
        secKillLayout = findViewById(CustomerR.id.customer_home_dish_seckill_layout)
        dishName = findViewById(CustomerR.id.customer_tv_dish_name)
        priceText = findViewById(CustomerR.id.customer_tv_dish_price)
        originPriceTv = findViewById(CustomerR.id.customer_tv_dish_origin_price)
        couponDesc = findViewById(CustomerR.id.customer_gtv_dish_coupon_desc)
        originPriceTvVertical = findViewById(CustomerR.id.customer_tv_dish_origin_price_vertical)
        couponDescVertical = findViewById(CustomerR.id.customer_gtv_dish_coupon_desc_vertical)
        buyButton = findViewById(CustomerR.id.customer_btn_home_circle_buy)
        // Forces the inner root to fill the card's height, which pairs with the MATCH_PARENT
        // height set on the card itself below.
        itemRoot = findViewById<ConstraintLayout>(CustomerR.id.customer_cl_dish_item_root).apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        tagContainer = findViewById(CustomerR.id.customer_rll_tag_container)

        originPriceContainer = findViewById(CustomerR.id.customer_origin_price_container_horizontal)

        originPriceContainerVertical = findViewById(CustomerR.id.customer_origin_price_container_vertical)

        // match parent
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // Returns false while the TextView has no Layout yet, that is, before its first layout pass.
    // Otherwise it returns true if any line reports ellipsized characters.
    private fun hasEllipsis(textView: TextView): Boolean {
        val layout: Layout = textView.getLayout() ?: return false
        val lines: Int = layout.getLineCount()
        for (i in 0 until lines) {
            if (layout.getEllipsisCount(i) > 0) {
                return true
            }
        }
        return false
    }

    // Registers a one-shot global layout listener. After the next layout, text that shows an
    // ellipsis gets finalSizeSp through setAbsoluteTextSize. Only one check and one resize happen,
    // and the text is not measured again afterwards.
    fun adjustTextSizeUntilNoEllipsis(tv: TextView, finalSizeSp: Int) {
        tv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first keeps the relayout caused by the size change from
                // running this block again.
                tv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (hasEllipsis(tv)) {
                    setAbsoluteTextSize(tv, finalSizeSp)
                }
            }

        })
    }

    /**
     * 绑定底部角标信息
     */
    fun bindBottomTag(homeTopicRvModel: HomeTopicRvModel, model: BusinessGoodsItemRvModel) {
        bottomTagView?.let { bottomTag ->
            val countDownEndTime = model.mBottomTagEntity?.countDownEndTime ?: 0L
            val isCountDown = countDownEndTime > 0
            val isContentNotEmpty = !TextUtils.isEmpty(model.mBottomTagEntity?.content)
            // A countdown wins over content. For example, an end time above 0 with content "x"
            // shows secKillLayout and hides bottomTag. Empty content with an end time of 0 hides
            // both bottomTag and secKillLayout.
            if (isContentNotEmpty || isCountDown) {
                if (isCountDown) {
                    secKillLayout.visibility = VISIBLE
                    bottomTag.visibility = GONE
                    secKillLayout.bindGoodsItem(model, 0, 0, 0, 0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_260))
                } else {
                    secKillLayout.visibility = GONE
                    bottomTag.visibility = VISIBLE
                    bottomTag.setDataByImgBottomTag(model, 0, 0, 0, 0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_260))
                }
                // The shine runs only for cards with a goods id when the topic's
                // mLowestPriceABTest equals 1.
                if (model.mGoodsId != null && homeTopicRvModel.mLowestPriceABTest == 1) {
                    // 最低价角标，触发一次曝光动画
                    if (model.mBottomTagEntity?.tagType == TagType.LOWEST_PRICE.originalValue) {
                        // These returns leave the whole method, which is safe only because the
                        // shine is the last step.
                        if (LowestPriceShineState.isShineDisabled()) {
                            return
                        }
                        if (LowestPriceShineState.hasShown(model.mGoodsId!!)) {
                            return
                        }
                        // The id is recorded before playing, so each goods id shines at most once
                        // for as long as LowestPriceShineState keeps its set.
                        LowestPriceShineState.shownGoodsIds().add(model.mGoodsId!!)
                        ShineAnimationUtil.playShineWhenReady(bottomTag)
                        // start runs only on the first shine, guarded by isStarted.
                        if (!LowestPriceShineState.isStarted()) {
                            LowestPriceShineState.start()
                        }
                    }
                }
            } else {
                secKillLayout.visibility = GONE
                bottomTag.visibility = GONE
            }
        }
    }

    fun bindDishImage(model: BusinessGoodsItemRvModel) {
        // The same placeholder serves while loading and on error. The image gets go_dimen_32
        // rounded corners on every corner.
        FlyImageLoader.loadImage(context, model.mItemImg)
            .error(CustomerR.drawable.customer_skin_img_topgun_placeholder_business_item)
            .placeholder(CustomerR.drawable.customer_skin_img_topgun_placeholder_business_item)
            .transform(
                RoundedCornersTransformation(
                    context,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true))
            .into(dishImage)
    }

    fun loadShopLogo(model: BusinessGoodsItemRvModel) {
        // The 28dp size is used only to build the rounded placeholder drawable.
        val logoSize = DisplayUtils.dip2px(context, 28f)
        val shopLogoPlaceHolder =
            DrawableUtils.getRoundedDrawable(
                context,
                CustomerR.drawable.customer_skin_img_business_goods_item_x11,
                logoSize)
        // An empty logo URL or non-empty superscript content hides the logo and stops here, so a
        // logo never shows next to superscript text.
        if (TextUtils.isEmpty(model.mLogo) || !TextUtils.isEmpty(
                model.superscript?.content)
        ) {
            shopLogo.visibility = View.GONE
            return
        }
        shopLogo.visibility = View.VISIBLE
        FlyImageLoader.loadImage(context, model.mLogo)
            .placeholder(shopLogoPlaceHolder)
            .centerCrop()
            .transform(
                RoundedCornersTransformation(
                    context,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true))
            .intoDrawableImageView(
                context,
                shopLogo,
                object : ImageResourceReadyListener {
                    override fun onResourceReady(resource: Drawable) {
                        super.onResourceReady(resource)
                        // Once the logo loads, it is wrapped in a LayerDrawable. Index 0, a
                        // coolgrey_2 rounded rectangle, is drawn first, and the logo is drawn over
                        // it, so the grey shows through any transparent parts. The radius is set
                        // by hand because this new GradientDrawable takes no corners from the
                        // image transformation.
                        val stroke = GradientDrawable().apply {
                            setColor(
                                ResourceUtils.getColor(
                                    R.color.go_color_coolgrey_2))
                            // 圆角 LayerDrawable 需要单独处理的
                            cornerRadius =
                                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24).toFloat()
                        }
                        val drawables = arrayOfNulls<Drawable>(2)
                        drawables[0] = stroke
                        drawables[1] = resource
                        shopLogo.setImageDrawable(LayerDrawable(drawables))
                    }
                })
    }

    // The horizontal and vertical original-price views always get the same text and visibility.
    // Which container is actually seen, and the coupon text views, are not changed here.
    fun bindPrice(model: BusinessGoodsItemRvModel) {
        priceText.text = model.mPriceDesc
        if (!TextUtils.isEmpty(model.mOriginalPriceDesc)) {
            originPriceTv.text = model.mOriginalPriceDesc
            originPriceTvVertical.text = model.mOriginalPriceDesc
            originPriceTv.visibility = View.VISIBLE
            originPriceTvVertical.visibility = View.VISIBLE
        } else {
            originPriceTv.visibility = View.GONE
            originPriceTvVertical.visibility = View.GONE
        }
    }

    // Style 0 shows the BusinessCardTagView and style 1 shows the exclusive tag container. Any
    // other style, or a null superscript, hides both.
    fun bindSuperScript(rvModel: BusinessGoodsItemRvModel) {
        val superscriptInfoEntity = rvModel.superscript
        if (superscriptInfoEntity?.style == 0) {
            tagView.visibility = VISIBLE
            tagView.setData(
                superscriptInfoEntity,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6), true,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12))
        } else {
            tagView.visibility = GONE
        }


        if (superscriptInfoEntity?.style == 1) {
            exclusiveTagContainer.visibility = VISIBLE
            try {
                //防止crash
                val backgroundDrawable = context.getDrawable(
                    CustomerR.drawable.customer_shape_home_business_exclusive_tag_bg)?.mutate() as GradientDrawable
                // With no bgColor, the drawable is used as the resource defines it. Otherwise
                // every entry goes through Color.parseColor, which throws on a string it cannot
                // parse. That failure, like a failed GradientDrawable cast, is reported in the
                // catch below, and the container's background is then left as it was. The icon and
                // title are still bound.
                if (superscriptInfoEntity.bgColor?.isNotEmpty() == true) {
                    val channelColors = superscriptInfoEntity.bgColor!!

                    //解析需要应用的color
                    val colorInts = IntArray(
                        channelColors.size)
                    for (i in colorInts.indices) {
                        colorInts[i] = Color.parseColor(channelColors[i])
                    }
                    //应用颜色
                    backgroundDrawable.colors = colorInts

                    //弧度
                    val radiusArray = floatArrayOf(
                        context.resources.getDimension(R.dimen.go_dimen_32),
                        context.resources.getDimension(R.dimen.go_dimen_32),
                        context.resources.getDimension(R.dimen.go_dimen_6),
                        context.resources.getDimension(R.dimen.go_dimen_6),
                        context.resources.getDimension(R.dimen.go_dimen_32),
                        context.resources.getDimension(R.dimen.go_dimen_32),
                        context.resources.getDimension(R.dimen.go_dimen_6),
                        context.resources.getDimension(R.dimen.go_dimen_6))
                    backgroundDrawable.cornerRadii = radiusArray
                }
                exclusiveTagContainer.background = backgroundDrawable
            } catch (exception: Exception) {
                ExceptionReporter.report(exception, ExceptionKind.EXPECTED)
            }
            //图片
            FlyImageLoader.loadImage(context, superscriptInfoEntity.imgUrl)
                .placeholder(CustomerR.drawable.customer_ic_sku_top_tag)
                .into(exclusiveTagIcon)
            //文案
            exclusiveTagTitle.text = superscriptInfoEntity.content
        } else {
            exclusiveTagContainer.visibility = GONE
        }
    }

    /**
     * 不受 setTextSize 影响，重新设置 textSize
     */
    private fun setAbsoluteTextSize(textView: TextView, newTextSizeSp: Int) {
        val original: CharSequence = textView.text
        // Empty or null text leaves the view as it is.
        if (TextUtils.isEmpty(original)) return

        val spannable = SpannableString(original)
        // If reading the spans throws, the failure is reported and treated as having no spans,
        // which falls through to setTextSize.
        val spans: Array<AbsoluteSizeSpan>? = try {
            // 拿到所有 AbsoluteSizeSpan 并替换
            spannable.getSpans(0, spannable.length, AbsoluteSizeSpan::class.java)
        } catch (exception: Exception) {
            ExceptionReporter.report(exception, ExceptionKind.EXPECTED)
            null
        }

        // Example: "¥12" with AbsoluteSizeSpan(20) on "¥" becomes AbsoluteSizeSpan(14, true) on
        // "¥" when newTextSizeSp is 14. "12" keeps the view's unchanged textSize.
        if (spans?.isNotEmpty() == true) {
            for (span: AbsoluteSizeSpan in spans) {
                val start: Int = spannable.getSpanStart(span)
                val end: Int = spannable.getSpanEnd(span)
                val flags: Int = spannable.getSpanFlags(span)
                spannable.removeSpan(span)

                val newSpan = AbsoluteSizeSpan(newTextSizeSp, true)
                spannable.setSpan(newSpan, start, end, flags)
            }
            // The text must be set again, because the spans were changed on a copy of the original
            // text.
            textView.text = spannable
        } else {
            // 没有绝对字号，通过 textSize 控制
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSizeSp.toFloat())
        }

    }

    // Binds a model in a fixed order: the image, logo and superscript come first, because
    // loadShopLogo reads the same superscript content that bindSuperScript shows. The listener
    // gets true from the buy button and false from the card. With a null listener, clicks do
    // nothing.
    open fun setData(scopeContext: ScopeContext,
                     topic: HomeTopicRvModel,
                     model: BusinessGoodsItemRvModel,
                     onItemClickListener: ((BusinessGoodsItemRvModel, Boolean) -> Unit)? = null) {
        currentModel = model
        bindDishImage(model)
        loadShopLogo(model)
        bindSuperScript(model)
        bindBottomTag(topic, model)
        dishName.text = model.mGoodsName
        bindPrice(model)
        // The buy button shows only when mBtnInfo is present. A hidden button keeps any listener
        // set by an earlier bind.
        if (model.mBtnInfo != null) {
            buyButton.visibility = View.VISIBLE
            // 购买点击
            buyButton.setOnClickListener { onItemClickListener?.invoke(model, true) }
        } else {
            buyButton.visibility = View.GONE
        }
        // 整个条目点击
        setOnClickListener { onItemClickListener?.invoke(model, false) }
    }

    companion object {
        const val TAG = "HomeBaseDishTopicItemView"
    }
}
