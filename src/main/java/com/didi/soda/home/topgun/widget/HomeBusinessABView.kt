/*
 * Renders one business card in a home feed list: a fixed-size rounded background image, an
 * optional logo, a closed-state overlay, several tags and a right-hand info panel. The constructor
 * inflates the layout into this view and looks up every child once, so all lateinit fields are set
 * before bind can run. bind is the entry point for each model. It sizes the card first, because
 * getViewWidth reads cardWidth, and then hands each area to a bindX method. Those methods set
 * visibility in both branches, so a reused view drops the previous model's state, and clicks go to
 * the BusinessLogicInterface from the latest bind.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import reporting.ExceptionReporter

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.imageloader.ImageResourceReadyListener
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout
import com.didi.soda.customer.widget.business.HomeBusinessImageBottomTagV2
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

class HomeBusinessABView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(
        context,
        attrs,
        defStyleAttr
    ) {
    private lateinit var cardContainer: GORoundLinearLayout
    private lateinit var bgImage: ImageView
    private lateinit var logoImage: ImageView
    private lateinit var closedStatusLayout: RelativeLayout
    private lateinit var statusText: TextView
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var rightInfoView: HomeBusinessRightInfoView
    private lateinit var adTagText: TextView
    private lateinit var bottomTagView: HomeBusinessImageBottomTagV2
    private lateinit var cardTagView: BusinessCardTagView
    private lateinit var exclusiveTagContainer: ViewGroup
    private lateinit var exclusiveTagTitle: RichTextView
    private lateinit var exclusiveTagImage: ImageView
    private lateinit var moodTagImage: ImageView


    /**
     * Rounded by cornerRadius in the constructor and used as both placeholder and error image for
     * the background picture.
     */
    private var placeholderDrawable: Drawable?= null
    private var logoPlaceholder: Drawable?= null
    /**
     * Read from a resource in the constructor and shared by the background image and the mood tag,
     * so both have the same corner rounding.
     */
    private var cornerRadius: Int = 0
    /**
     * Starts at the same dimension that applyCardSize writes again on every bind; getViewWidth
     * subtracts it from the screen width.
     */
    private var cardWidth: Int = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_290)

    init {
        // Fills the parent's width and wraps its content's height, unless a parent later replaces
        // these params.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Passing true attaches the inflated layout to this view, so the returned view is this and
        // every lookup below searches its children.
        val view =
            LayoutInflater.from(context).inflate(R.layout.customer_home_business_ab, this, true)
        bgImage = view.findViewById(R.id.customer_iv_home_business_bg_img)
        logoImage = view.findViewById(R.id.customer_iv_custom_shop_logo)
        closedStatusLayout = view.findViewById(R.id.customer_rl_home_business_closed_status)
        statusText = view.findViewById(R.id.customer_tv_status)
        rootLayout = view.findViewById(R.id.customer_business_root)
        rightInfoView = view.findViewById(R.id.customer_business_item_right_container)
        adTagText = view.findViewById(R.id.customer_business_ad_tag)
        cardTagView = view.findViewById(R.id.customer_iv_home_business_card_tag)
        exclusiveTagContainer = view.findViewById(R.id.customer_iv_exclusive_tag_container)
        exclusiveTagTitle = view.findViewById(R.id.customer_exclusive_tag_title)
        exclusiveTagImage = view.findViewById(R.id.customer_iv_exclusive_tag)
        moodTagImage = view.findViewById(R.id.customer_business_iv_mood_tag)
        bottomTagView = view.findViewById(R.id.customer_img_bottom_tag)

        cardContainer = view.findViewById(R.id.customer_iv_home_business_card_container)
        cornerRadius = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
        placeholderDrawable = DrawableUtils.getRoundedDrawable(
            getContext(),
            R.drawable.customer_skin_img_topgun_placeholder_business_item,
            cornerRadius
        )
        logoPlaceholder = DrawableUtils.getRoundedDrawable(
            getContext(),
            R.drawable.customer_skin_img_business_logo_x11,
            DisplayUtils.dip2px(getContext(), 36f)
        )
        // Runs only after rootLayout, bgImage and adTagText have been found, since it receives
        // those views.
        BusinessCardViewHelper.ViewHelper.initViews(rootLayout, bgImage, adTagText)
    }

    private fun bindAdTag(rvModel: HomeBusinessInfoRvModel) {
        // A missing tag and a tag with null or empty content both hide the label; an empty string
        // takes the same early return.
        if (rvModel.mAdTag == null || (rvModel.mAdTag?.content?.length ?: 0) <= 0) {
            adTagText.visibility = View.GONE
            return
        }
        adTagText.visibility = View.VISIBLE
        adTagText.text = rvModel.mAdTag?.content ?: ""
        BusinessCardViewHelper.ViewHelper.applyAdTagStyle(adTagText)
    }


    /**
     * Gives the width left for the right-hand panel: the screen minus the card, one gap, and twice
     * a side margin. If the screen were 1080 px, the card 580, the gap 40 and the margin 64, the
     * result would be 1080 - 580 - 40 - 128 = 332.
     */
    private fun getViewWidth(): Int {
        return (CustomerSystemUtil.getScreenWidth(getContext())
                - cardWidth - DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20)
                - DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2)
    }


    fun bind(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // Must come before getViewWidth below, because that method reads the cardWidth set here.
        applyCardSize(rvModel)
        if (rvModel.mMask) {
            // Copies this card's own visibility to the overlay instead of forcing VISIBLE.
            closedStatusLayout.visibility = visibility
            setStatusData(rvModel.mBizTimeDesc, rvModel.statusDesc)
        } else {
            closedStatusLayout.visibility = View.GONE
        }
        //背景图
        FlyImageLoader.loadImage(getContext(), rvModel.mShopImg).placeholder(placeholderDrawable).error(placeholderDrawable).
            transform(RoundedCornersTransformation(
                getContext(),
                cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true
            )).into(bgImage)
        bindLogo(rvModel)
        // The width is pushed before the panel's own bind, so the panel has it when it lays out
        // the model.
        rightInfoView.viewWidth = getViewWidth()
        rightInfoView.bind(rvModel, logicInterface)
        bindSuperScript(rvModel)
        bindAdTag(rvModel)
        bindBottomTag(rvModel)
        setMoodTagImage(rvModel)
        // Replaced on each bind so the listener captures the current model rather than one from an
        // earlier use of this view.
        this@HomeBusinessABView.setOnClickListener(OnClickListener { view: View ->
            dispatchItemClick(
                logicInterface,
                rvModel,
                view
            )
        })
    }

    fun bindBottomTag(rvModel: HomeBusinessInfoRvModel) {
        if (rvModel.mBottomTagEntity != null) {
            // The earlier null check lets this line assert non-null.
            bottomTagView.setDataByImgBottomTag(rvModel.mBottomTagEntity!!)
            bottomTagView.visibility = View.VISIBLE
        } else {
            bottomTagView.visibility = View.GONE
        }
    }

    fun bindLogo(rvModel: HomeBusinessInfoRvModel) {
        // Built on every call, with a 28 dp corner, and used only as the loading placeholder.
        val defaultLogoDrawable = DrawableUtils.getRoundedDrawable(
            getContext(),
            R.drawable.customer_skin_img_business_goods_item_x11,
            DisplayUtils.dip2px(getContext(), 28f)
        )
        // The logo is only shown when there is a logo and no superscript text
        if ((rvModel.mLogo == null || rvModel.mLogo!!.isEmpty()) || !TextUtils.isEmpty(rvModel.superscript?.content)) {
            logoImage.visibility = View.GONE
        } else {
            logoImage.visibility = View.VISIBLE
            // The logo is drawn only when a logo URL is present and no superscript text is set.
            FlyImageLoader.loadImage(getContext(), rvModel.mLogo)
                    .placeholder(defaultLogoDrawable)
                .centerCrop()
                .transform(RoundedCornersTransformation(getContext(), ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24), 0, RoundedCornersTransformation.CornerType.ALL, true))
                .intoDrawableImageView(getContext(),logoImage, object : ImageResourceReadyListener {
                    // Once the image is ready, the view shows a two-layer drawable: a grey rounded
                    // rectangle with the image on top, so transparent parts of a logo show grey
                    // instead of the card.
                    override fun onResourceReady(resource: Drawable) {
                        super.onResourceReady(resource)
                        val backgroundDrawable = GradientDrawable().apply {
                            setColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_color_coolgrey_2))
                            setCornerRadius(ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_24).toFloat())
                        }
                        logoImage.setImageDrawable(LayerDrawable(arrayOf(backgroundDrawable,resource)))
                    }
                })
        }
    }

    /**
     * The superscript style picks one of two tags. Style 0 shows the card tag, style 1 shows the
     * marketing tag, and a null superscript or any other style hides both.
     */
    fun bindSuperScript(rvModel: HomeBusinessInfoRvModel) {
        // 角标
        if (rvModel.superscript != null && rvModel.superscript!!.style == 0) {
            cardTagView.visibility = View.VISIBLE
            cardTagView.setData(
                rvModel.superscript!!,
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                true, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12)
            )
        } else {
            cardTagView.visibility = View.GONE
        }

        // 营销角标
        if (rvModel.superscript != null && rvModel.superscript!!.style == 1) {
            exclusiveTagContainer.visibility = View.VISIBLE
            try {
                // Any failure in this block, such as Color.parseColor rejecting a color string or
                // the cast failing, is reported and skipped. The container then keeps whatever
                // background it had before, while the image and title below are still bound.
                val backgroundDrawable =
                    getContext().getResources()
                        .getDrawable(R.drawable.customer_shape_home_business_exclusive_tag_bg).mutate() as GradientDrawable
                if (!rvModel.superscript!!.bgColor.isNullOrEmpty()) {
                    // Each color string becomes one gradient stop in list order. A list with a
                    // single entry gives a single color.
                    val colors = IntArray(rvModel.superscript!!.bgColor!!.size)
                    for (i in 0 until rvModel.superscript!!.bgColor!!.size) {
                        colors[i] = Color.parseColor(rvModel.superscript!!.bgColor!!.get(i))
                    }
                    backgroundDrawable.colors = colors
                    // GradientDrawable reads these as x/y pairs in the order top-left, top-right,
                    // bottom-right, bottom-left. That gives large 32 corners at top-left and
                    // bottom-right and small 6 corners at the other two.
                    backgroundDrawable.cornerRadii = floatArrayOf(
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_32),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_32),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_6),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_6),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_32),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_32),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_6),
                        getContext().getResources().getDimension(com.didi.go_design.R.dimen.go_dimen_6)
                    )
                }
                exclusiveTagContainer.background = backgroundDrawable
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
            // Runs outside the try, so the tag image and title load even when the background
            // colors fail.
            FlyImageLoader.loadImage(getContext(), rvModel.superscript!!.imgUrl)
                .placeholder(R.drawable.customer_ic_sku_top_tag).into(exclusiveTagImage)
            exclusiveTagTitle.setText(rvModel.superscript!!.content)
        } else {
            exclusiveTagContainer.visibility = View.GONE
        }
    }

    /**
     * 关闭状态信息
     */
    fun setStatusData(timeDesc: String?, statusDesc: String?) {
        // The status line hides only when both texts are null or empty; its text is also cleared
        // so no old value remains.
        if ((statusDesc == null || statusDesc.isEmpty()) && (timeDesc == null || timeDesc.isEmpty())) {
            statusText.visibility = View.GONE
            statusText.text = ""
        } else {
            statusText.visibility = View.VISIBLE
            // The time description wins over the status description. With timeDesc "Opens 10:00"
            // and statusDesc "Closed", the view shows "Opens 10:00"; with an empty timeDesc it
            // shows "Closed".
            if (timeDesc != null && !timeDesc.isEmpty()) {
                statusText.text = timeDesc
            } else {
                statusText.text = statusDesc
            }
        }
    }

    /**
     * 事件分发
     */
    private fun dispatchItemClick(
        logicInterface: BusinessLogicInterface?,
        rvModel: HomeBusinessInfoRvModel,
        view: View
    ) {
        // With no logic object a click does nothing; the view argument is not passed on.
        if (logicInterface != null) {
            logicInterface.onItemClick(rvModel)
        }
    }

    fun setMoodTagImage(rvModel: HomeBusinessInfoRvModel) {
        // Only the first mood tag is used. A null list, an empty list or a blank URL all hide the
        // image.
        val imgUrl = rvModel.moodTags?.getOrNull(0)?.imgUrl
        if (!TextUtils.isEmpty(imgUrl)) {
            moodTagImage.visibility = View.VISIBLE
            // Only the bottom corners are rounded, using the same radius as the background image.
            FlyImageLoader.loadImage(getContext(), imgUrl)
                .transform(
                    RoundedCornersTransformation(
                        getContext(),
                        cornerRadius,
                        0,
                        RoundedCornersTransformation.CornerType.BOTTOM,
                        true
                    )
                )
                .into(moodTagImage)
        } else {
            moodTagImage.visibility = View.GONE
        }
    }

    /**
     * Height and width come from resources again on every call, so the card has the same size for
     * every model.
     */
    fun applyCardSize(rvModel: HomeBusinessInfoRvModel) {
        val cardHeight = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_220)
        this.cardWidth = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_290)
        // The safe calls skip a view that has no layout params yet. The size is written into the
        // existing params object in place, without a new setLayoutParams call.
        bgImage.layoutParams?.apply {
            height = cardHeight
            width = cardWidth
        }
        cardContainer.layoutParams?.apply {
            height = cardHeight
            width = cardWidth
        }
    }
}
