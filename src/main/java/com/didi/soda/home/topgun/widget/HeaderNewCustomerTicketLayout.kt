/*
 * Builds the home header's new-customer coupon-pack card. Inflating the layout in init binds the
 * child views and gives the horizontal ticket list its adapter and decoration. setData is the
 * entry point: a null model hides the whole view; otherwise it loads the background, fills the
 * title and savings texts, hands the cards to HeaderTicketsAdapter, and records comma-joined batch
 * and coupon ids that callers read through batchId and couponId. onMeasure forces the height from
 * the width, and onLayout then derives the list's bottom margin from the background's height.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import couponcard.CallbackRegistry
import logging.AppLogger

/**
 * 首页头部-新人券包
 */
class HeaderNewCustomerTicketLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    companion object {
        const val TAG = "HeaderNewCustomerTicketLayout"

        /** 列表距离容器底部的比例 */
        const val listBottomMarginRatio = 0.31666666f

        /** 宽高比 520 : 240 */
        const val aspectRatio = 520f / 240f
    }

    private lateinit var backgroundImage: ImageView

    private lateinit var titleText: GOTextView

    private lateinit var mCardListRv: RecyclerView

    private lateinit var packageImage: ImageView

    private lateinit var packageTitle: GOTextView

    private lateinit var packageCount: GOTextView

    private lateinit var packageSubtitle: GOTextView

    /**
     * Receives this layout so that a click on any ticket can be forwarded to the whole header.
     */
    private val ticketsAdapter = HeaderTicketsAdapter(this)

    /**
     * Comma-joined batch ids from the last non-null model passed to setData; stays empty until
     * then, or when no card carries one.
     */
    var batchId = ""
        private set

    /**
     * Comma-joined coupon ids, built the same way and at the same time as batchId.
     */
    var couponId = ""
        private set

    /**
     * Every lookup must run after inflating into this view, because all later methods read these
     * lateinit fields.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.customer_item_home_head_new_customer_ticket_layout, this)

        backgroundImage = findViewById(R.id.customer_rl_home_special_new_customer_bg)
        titleText = findViewById(R.id.customer_rl_home_special_new_customer_title)
        mCardListRv = findViewById(R.id.customer_rl_home_special_new_customer_rv)

        packageImage = findViewById(R.id.customer_rl_home_special_new_customer_package)
        packageTitle = findViewById(R.id.customer_rl_home_special_new_customer_package_title)
        packageCount = findViewById(R.id.customer_rl_home_special_new_customer_package_count)
        packageSubtitle = findViewById(R.id.customer_rl_home_special_new_customer_package_subtitle)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        mCardListRv.setLayoutManager(LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
        // Turns off nested scrolling, so the horizontal list does not join the enclosing
        // container's nested-scroll dispatch.
        mCardListRv.setNestedScrollingEnabled(false)
        mCardListRv.setAdapter(ticketsAdapter)
        mCardListRv.addItemDecoration(HeaderTicketItemDecoration())
    }

    fun loadBackground(url: String?) {
        // A null url hides the background, and the package image is then not loaded either.
        if (url == null) {
            backgroundImage.setVisibility(View.GONE)
            return
        }
        backgroundImage.setVisibility(View.VISIBLE)
        FlyImageLoader.loadImage(getContext(), url).dontAnimate().fitCenter().into(backgroundImage)

        // With the toggle on, the bundled package drawable goes through FlyImageLoader with the
        // same drawable as its error fallback; otherwise it is set directly.
        if (CustomerApolloUtil.getImageLoaderToggle().isEnabled()) {
            FlyImageLoader.loadImage(getContext(), R.drawable.customer_home_header_package)
                .error(R.drawable.customer_home_header_package).into(packageImage)
        } else {
            packageImage.setImageResource(R.drawable.customer_home_header_package)
        }
    }

    fun bindHeaderInfo(model: CallbackRegistry) {
        model.title?.let {
            titleText.text = it
            titleText.visibility = VISIBLE
        } ?: run {
            titleText.visibility = GONE
        }

        // When totalSave is absent, all three package texts are hidden; when present, their
        // text is set and they are shown.
        model.totalSave?.let {
            packageTitle.text = it.title
            packageCount.text = it.amount
            packageSubtitle.text = it.subTitle
            packageTitle.visibility = VISIBLE
            packageCount.visibility = VISIBLE
            packageSubtitle.visibility = VISIBLE
        } ?: run {
            packageTitle.visibility = GONE
            packageCount.visibility = GONE
            packageSubtitle.visibility = GONE
        }
    }

    fun collectIds(model: CallbackRegistry) {
        val trackingIds = StringBuilder()
        val couponIds = StringBuilder()
        model.cards?.forEachIndexed { index, cardModel ->
            if (index == 0) {
                cardModel?.batchId?.let {
                    trackingIds.append(it)
                }
                cardModel?.couponId?.let {
                    couponIds.append(it)
                }
            } else {
                cardModel?.batchId?.let {
                    trackingIds.append(",")
                    trackingIds.append(it)
                }
                cardModel?.couponId?.let {
                    couponIds.append(",")
                    couponIds.append(it)
                }
            }
        }
        batchId = trackingIds.toString()
        this.couponId = couponIds.toString()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Stretches the background over this view's own bounds, after ConstraintLayout has placed
        // the children.
        backgroundImage.layout(0, 0, r - l, b - t)

        // The background's height, held in a variable named width, drives the margin; it is 0
        // before the first layout, so the margin is set on a later pass.
        val width = backgroundImage.height
        if (width > 0) {
            val margin = (width * listBottomMarginRatio).toInt()
            val layoutParams = mCardListRv.layoutParams
            (layoutParams as? MarginLayoutParams)?.apply {
                // Reassigns only on a change, because setting layoutParams requests another
                // layout, and an unconditional set would keep re-triggering it.
                if (bottomMargin != margin) {
                    bottomMargin = margin
                    mCardListRv.layoutParams = this
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass measures the children normally; the second re-measures with an exact
        // height of width / aspectRatio, e.g. a 1040 px width gives a height near 480 after toInt
        // truncation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width / aspectRatio).toInt()
        val spec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, spec)
    }

    fun setData(model: CallbackRegistry?, url: String?) {
        if (model == null) {
            this@HeaderNewCustomerTicketLayout.visibility = GONE
            return
        }

        this@HeaderNewCustomerTicketLayout.visibility = VISIBLE
        AppLogger.info(TAG, "HeaderNewCustomerTicketLayout set data.")
        // The background comes from the model, while the url argument goes only to the adapter.
        loadBackground(model.backgroundUrl)
        bindHeaderInfo(model)
        ticketsAdapter.updateTickets(model.cards, url)
        collectIds(model)
    }
}
