/*
 * Shows a header coupon block with a title, background and front images, a row of coupon card
 * views and an optional button, all filled from one model through setData. Card views are taken
 * from cardPool and returned to it, so clearCards recycles the current children before setCards
 * adds new ones. Each optional part is hidden with GONE when its value is null. The block's height
 * is always forced to a third of the width it is measured with.
 */
package com.didi.soda.home.topgun.widget.headercoupon

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.rpc.entity.HomeHeaderCouponEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import homemodel.CallbackRegistry
import homemodel.CardModel
import couponcard.BinderLogic
import couponcard.BusinessBinderLogic
import logging.AppLogger

class HeaderCouponLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Pool of card views shared across setCards calls; when obtain returns null, a new
     * BusinessBinderLogic is built instead.
     */
    var cardPool = BinderLogic()
    lateinit var bgImage: ImageView
    lateinit var cardContainer: LinearLayout
    lateinit var frontImage: ImageView
    lateinit var titleView: TextView
    val btnBgContainer: ViewGroup by lazy {
        findViewById(com.didi.soda.customer.R.id.customer_home_coupon_btn_bg_container)
    }

    lateinit var btnBgImage: ImageView
    lateinit var btnText: TextView

    init {
        // Inflates into this view with attachToRoot true, so the findViewById calls below search
        // the inflated children and must come after this call.
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_home_header_coupon_layout, this, true)
        bgImage = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_bg_img)
        cardContainer = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_container)
        frontImage = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_front_img)
        titleView = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_title)
        // Reading the lazy property here forces its findViewById lookup to run now, right after
        // inflation, instead of on first use in setBtn.
        btnBgContainer
        btnBgImage = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_btn_bg_img)
        btnText = findViewById(com.didi.soda.customer.R.id.customer_home_coupon_btn_text)
    }

    /**
     * Applies the single-card style to every BusinessBinderLogic child when size is 1, and the
     * multi-card style for 0 or anything larger, skipping other views. It then requests a layout
     * so the new style takes effect.
     */
    private fun setStyleByCardSize(size: Int) {
        val childCount = cardContainer.childCount
        for (i in 0 until childCount) {
            val childAt = cardContainer.getChildAt(i)
            if (childAt !is BusinessBinderLogic) continue
            if (size == 1) {
                childAt.applySingleCardStyle()
            } else {
                childAt.applyMultiCardStyle()
            }
        }
        cardContainer.requestLayout()
    }

    fun setBgImage(url: String?) {
        if (url == null) {
            bgImage.visibility = View.GONE
        } else {
            bgImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, url)
                .dontAnimate()
                .fitCenter().into(bgImage)
        }
    }

    /**
     * A null button hides the whole button container; otherwise the icon is loaded, the text is
     * set and its color is applied from fontColor.
     */
    fun setBtn(btn: HomeHeaderCouponEntity.CouponBtnEntity?) {
        if (btn == null) {
            btnBgContainer.visibility = View.GONE
        } else {
            btnBgContainer.visibility = VISIBLE
            FlyImageLoader.loadImage(context, btn.icon).dontAnimate().into(btnBgImage)
            btnText.text = btn.content
            DimenUtil.setTextColor(btnText, btn.fontColor)
        }

    }

    /**
     * A null list hides the container and leaves the old cards attached, while an empty list shows
     * the container with no cards. Otherwise the old cards are recycled first, then one card per
     * model is bound with the total count and added in list order.
     */
    fun setCards(cards: List<CardModel>?) {
        if (cards == null) {
            cardContainer.visibility = View.GONE
        } else {
            cardContainer.visibility = VISIBLE
            clearCards()
            val totalSize = cards.size
            cards.forEachIndexed { i: Int, cardModel: CardModel ->
                // reuse a pooled card view when one is available
                val card = cardPool.obtain() ?: BusinessBinderLogic(context)
                card.bindData(cardModel, totalSize)
                val layoutParams: LinearLayout.LayoutParams
                // A lone card gets the rf_dimen_615 width; with two or more cards each gets
                // rf_dimen_345 and weight 1, so they share the container's free space.
                if (totalSize == 1) {
                    layoutParams = LinearLayout.LayoutParams(
                        DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_615),
                        DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_150)
                    )
                } else {
                    layoutParams = LinearLayout.LayoutParams(
                        DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_345),
                        DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_150)
                    )
                    layoutParams.weight = 1f
                }
                // Every card after the first gets a left margin of rf_dimen_n6 against its
                // neighbour.
                if (i > 0) {
                    layoutParams.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_n6)
                }
                cardContainer.addView(card, layoutParams)
            }
            // Styling runs only after all cards are added, because it walks the container's
            // current children.
            setStyleByCardSize(cards.size)
        }
    }

    fun setFrontImage(url: String?) {
        if (url == null) {
            frontImage.visibility = View.GONE
        } else {
            frontImage.visibility = VISIBLE
            FlyImageLoader.loadImage(context, url).dontAnimate().fitCenter().into(frontImage)
        }
    }

    /**
     * Recycles every card child into cardPool before removing all children at once; removing
     * inside the loop would shift the indices and skip views.
     */
    fun clearCards() {
        for (i in 0 until cardContainer.childCount) {
            val view = cardContainer.getChildAt(i)
            if (view is BusinessBinderLogic) {
                cardPool.recycle(view)
            }
        }
        cardContainer.removeAllViews()
    }

    /**
     * Passes the width spec through unchanged and uses a third of its size as an exact height
     * spec, so a width of 1080 px gives a height of 360 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val expectWidthSpec = MeasureSpec.makeMeasureSpec((widthSize / 3f).toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, expectWidthSpec)
    }

    /**
     * A null model hides this whole view and returns early. Otherwise the title and its color are
     * set, then the background, cards, front image and button are set in turn.
     */
    fun setData(headerCouponModel: CallbackRegistry?) {
        if (headerCouponModel == null) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        AppLogger.info("HeaderCouponLayout", " HeaderCouponLayout set data")
        titleView.text = headerCouponModel.title
        DimenUtil.setTextColor(titleView, headerCouponModel.titleColor)
        setBgImage(headerCouponModel.bgImageUrl)
        setCards(headerCouponModel.cards)
        setFrontImage(headerCouponModel.frontImageUrl)
        setBtn(headerCouponModel.button)
    }

}
