/*
 * Shows a no-service page: a header image with a title and subtitle, an optional promotional card,
 * and one action button that switches to a subscribed confirmation. setDate fills the header, sets
 * the margins and the card from the cgb data, then stores the first button entry with a nonzero
 * scene in buttonInfo. postSubscribed and handleButtonClick both read buttonInfo, so setDate must
 * run first for them to act on a button. Children are shown by copying this layout's own
 * visibility rather than by forcing VISIBLE.
 */
package com.didi.soda.home.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.widget.button.GOButton
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.NativePageInfoEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatImageView
import com.didi.soda.home.component.noservice.lazy.HomeNoServiceLazyView
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class HomeNoServiceBrazilLayout : ConstraintLayout {
    @JvmField
    var imageView: CustomerAppCompatImageView? = null
    @JvmField
    var titleView: GOTextView? = null
    @JvmField
    var subTitleView: GOTextView? = null
    @JvmField
    var cgbInfoLayout: HomeCgbInfoLayout? = null
    @JvmField
    var actionButton: GOButton? = null
    @JvmField
    var subscribeSuccessView: HomeSubscribeSuccessView? = null

    @JvmField
    var tagView: GOTextView? = null

    /**
     * The entry chosen by the last setDate; postSubscribed marks it subscribed, and
     * handleButtonClick reads that flag.
     */
    @JvmField
    var buttonInfo: HomeNoServiceLazyView.ButtonInfo? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_widget_home_no_service_brazil_layout, this)
        imageView = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_image)
        titleView = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_title)
        subTitleView = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_subtitle)
        cgbInfoLayout = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_cgb)
        actionButton = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_btn)
        subscribeSuccessView = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_subscribe_success_view)
        tagView = findViewById(com.didi.soda.customer.R.id.customer_home_no_service_brazil_tag)
    }

    fun setDate(nativePageInfo: NativePageInfoEntity?, buttonList: List<HomeNoServiceLazyView.ButtonInfo>?, traceId: String) {
        nativePageInfo?.let {
            titleView?.text = it.title
            subTitleView?.text = it.subTitle
            // A null or empty image url falls back to the bundled drawable, and the same drawable
            // is the placeholder while a remote image loads.
            if (TextUtils.isEmpty(it.image)) {
                imageView?.setImageResource(com.didi.soda.customer.R.drawable.customer_home_no_service_brazil_image)
            } else {
                FlyImageLoader.loadImage(context, it.image)
                    .placeholder(com.didi.soda.customer.R.drawable.customer_home_no_service_brazil_image)
                    .fitCenter().into(imageView)
            }
            // This uses the same test as the card block below, so the tight margins are used
            // exactly when the card shows: display 1 gives tight margins, while a null cgb or
            // display 0 gives wide ones.
            applyTopMargins(it.cgb != null && it.cgb?.display != 0)
            // Hidden first so that a card from an earlier bind does not stay on screen when the
            // new data has none.
            cgbInfoLayout?.visibility = GONE
            it.cgb?.let { cgb ->
                if (cgb.display != 0) {
                    // A layout that is itself GONE at bind time keeps the card GONE as well.
                    cgbInfoLayout?.visibility = this.visibility
                    HomeOmegaHelper.getInstance().trackCgbExposure(cgb, traceId)
                    // Exposure is tracked before binding; the lambda's argument is passed on as
                    // the url.
                    cgbInfoLayout?.setDate(cgb) {
                        handleCgbClick(cgb, traceId, it)
                    }
                }
            }
        }

        // Picks the first entry whose scene is nonzero: for scenes [0, 2, 1] it picks the entry
        // with scene 2. A null list, an empty list or all-zero scenes leave firstButton null, and
        // control falls through to the hiding below.
        val firstButton = buttonList?.filter {
            it.scene != 0
        }?.firstOrNull()
        if (firstButton != null) {
            buttonInfo = firstButton
            // A subscribed entry goes to the confirmation; otherwise the button is made visible
            // and clickable again, undoing an earlier postSubscribed.
            if (firstButton.isSubscribed) {
                postSubscribed()
            } else {
                subscribeSuccessView?.visibility = INVISIBLE
                actionButton?.visibility = this.visibility
                actionButton?.isClickable = true
                actionButton?.text = firstButton.buttonText
                val tagText = firstButton.tagText
                if (firstButton.tagDisplay == 1 && !tagText.isNullOrEmpty()) {
                    tagView?.visibility = this.visibility
                    tagView?.text = firstButton.tagText
                } else {
                    tagView?.visibility = INVISIBLE
                }
            }
            val button = actionButton
            if (button != null) {
                button.setOnClickListener {
                    handleButtonClick(it)
                }
                // Reached only when an entry was found and the button view exists, so the hiding
                // below is skipped.
                return
            }
        }
        // No usable button info or no button view: hide the subscribe controls
        subscribeSuccessView?.visibility = INVISIBLE
        actionButton?.visibility = INVISIBLE
        tagView?.visibility = INVISIBLE

    }

    /**
     * post defers the change until after the current UI-thread work, so a call from inside setDate
     * lands after setDate returns. isSubscribed is set first, so later taps are ignored. The
     * success view is made visible before its setDate, so its children inherit that visibility.
     */
    fun postSubscribed() {
        post {
            buttonInfo?.isSubscribed = true
            subscribeSuccessView?.visibility = this.visibility
            subscribeSuccessView?.setDate(
                context.getString(R.string.go_icon_ok1_filled),
                buttonInfo?.subscribedText
            )
            actionButton?.visibility = INVISIBLE
            actionButton?.isClickable = false
            tagView?.visibility = INVISIBLE
        }

    }

    /**
     * Taps are ignored once the entry is subscribed, and nothing happens when no entry is stored.
     */
    private fun handleButtonClick(view: View) {
        if (buttonInfo?.isSubscribed == true) {
            return
        }
        buttonInfo?.invokeCallback()
    }

    /**
     * Called from the card's click lambda in setDate: it opens the url first, then reports the
     * click with the same entity and trace id used for the exposure event.
     */
    private fun handleCgbClick(it: CgbInfoEntity, traceId: String, url: String?) {
        SchemeHelper.dispatch(url)
        HomeOmegaHelper.getInstance().trackCgbClick(it, traceId)
    }

    fun applyTopMargins(cgbDisplay: Boolean) {
        val imageParams = imageView?.layoutParams as LayoutParams?
        val titleParams = titleView?.layoutParams as LayoutParams?
        val buttonParams = actionButton?.layoutParams as LayoutParams?
        if (cgbDisplay) {
            imageParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_23)
            titleParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_48)
            buttonParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_48)
        } else {
            imageParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_111)
            titleParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80)
            buttonParams?.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_80)
        }
        // Assigning the changed params back makes each view request a new layout, so the new
        // margins take effect.
        imageView?.layoutParams = imageParams
        titleView?.layoutParams = titleParams
        actionButton?.layoutParams = buttonParams
    }

    fun setButtonLoading(isLoading: Boolean) {
        actionButton?.setLoading(isLoading)
    }
}
