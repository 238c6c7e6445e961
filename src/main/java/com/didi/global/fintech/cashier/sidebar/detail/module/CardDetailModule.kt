/*
 * Renders the card-style header of the payment-method detail page and the list of content rows
 * beneath it. initView must run first to look up the child views in the inflated layout. bindData
 * then paints the rounded header background and text colours from the card info, loads the icons
 * and texts, and rebuilds the content container with one DetailItemModule per content item. All
 * view fields are nullable, so the safe calls skip any view the layout does not provide.
 */
package com.didi.global.fintech.cashier.sidebar.detail.module

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.detail.module.sub.DetailItemModule
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.payment.wallet_ui.text.WalletText

 class CardDetailModule(val activity: FragmentActivity, parentView: ViewGroup, resId: Int) : PayMethodDetailItemBaseModule(activity, parentView, resId) {

    private var ivLogo: ImageView? = null
    private var ivBigBgLogo: ImageView? = null
    private var cvBigBgLogo: CardView? = null
    private var tvTitle: WalletText? = null
    private var tvCardNum: WalletText? = null
    private var tvCardDesc: WalletText? = null
    private var tvCardExpired: WalletText? = null
    private var ivBottomRightLogo: ImageView? = null
    private var headerContainer: ConstraintLayout? = null
    private var contentContainer: LinearLayout? = null

    override fun initView() {
        super.initView()

        ivLogo = getRootView().findViewById(R.id.gc_pm_detail_icon_view)
        ivBigBgLogo = getRootView().findViewById(R.id.gc_pm_detail_big_bg_icon_view)
        cvBigBgLogo = getRootView().findViewById(R.id.gc_pm_detail_big_bg_icon_card_view)
        tvTitle = getRootView().findViewById(R.id.gc_pm_detail_title_view)
        tvCardNum = getRootView().findViewById(R.id.gc_pm_detail_tv_card_num)
        tvCardDesc = getRootView().findViewById(R.id.gc_pm_detail_tv_card_desc)
        tvCardExpired = getRootView().findViewById(R.id.gc_pm_detail_tv_card_expired)
        ivBottomRightLogo = getRootView().findViewById(R.id.gc_pm_detail_logo_view)
        headerContainer = getRootView().findViewById(R.id.gc_pm_detail_card_head_container_view)
        contentContainer = getRootView().findViewById(R.id.gc_pm_detail_card_content_container_view)
    }

    /**
     * Can be called again with new data: the header gets a fresh background drawable, and the
     * content rows are rebuilt from scratch.
     */
    override fun bindData(data: PayMethodDetailData, type: Int) {
        super.bindData(data, type)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // Converts a 20dp corner radius to pixels for the current screen density.
        gradientDrawable.cornerRadius = CashierUIUtils.dp2px(activity, 20f).toFloat()
        val colorBg = data.cardInfo?.cardBgColorRgb
        // Without a colour, the new drawable keeps its default fill and still replaces any earlier
        // background. Color.parseColor throws IllegalArgumentException on a malformed string.
        if (colorBg != null) {
            gradientDrawable.setColor(Color.parseColor(colorBg))
        }
        headerContainer?.background = gradientDrawable

        // Left alone when null, so the texts keep their layout colour or the colour from an
        // earlier bind.
        val textColor = data.cardInfo?.cardTextColorRgb
        if (textColor != null) {
            tvTitle?.setTextColor(Color.parseColor(textColor))
            tvCardNum?.setTextColor(Color.parseColor(textColor))
            tvCardDesc?.setTextColor(Color.parseColor(textColor))
            // Inserts alpha 0x99 after the hash, for example "#FFFFFF" becomes "#99FFFFFF", so the
            // expiry text is drawn in the same colour at about 60% opacity.
            tvCardExpired?.setTextColor(Color.parseColor(textColor.replace("#", "#99")))
        }

        ViewUtils.setImage(ivLogo, data.cardInfo?.iconUrl)

        val bigBgIcon = data.cardInfo?.cardBgIcon
        // The card view around the big background icon is hidden completely when there is no URL,
        // so no empty frame is shown.
        if (bigBgIcon.isNullOrEmpty()) {
            cvBigBgLogo?.visibility = View.GONE
        } else {
            cvBigBgLogo?.visibility = View.VISIBLE
            ViewUtils.setImage(ivBigBgLogo, bigBgIcon)
        }
        ViewUtils.setText(tvTitle, data.cardInfo?.title)
        ViewUtils.setText(tvCardNum, data.cardInfo?.cardNum)
        ViewUtils.setText(tvCardDesc, data.cardInfo?.cardDesc)

        ViewUtils.setText(tvCardExpired, data.cardInfo?.cardExpData)

        ViewUtils.setImage(ivBottomRightLogo, data.cardInfo?.cardBrandIcon)

        contentContainer?.let {
            // Cleared first so repeated binds don't stack duplicate rows. Each row module is
            // created with this container as its parent.
            it.removeAllViews()
            data.contentItems?.forEach { item ->
                val module = DetailItemModule.create(activity, it)
                module.bindData(item)
            }
        }
    }

    companion object {
        /**
         * Pairs the module with the card layout resource, so callers only supply the activity and
         * parent.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup): CardDetailModule {
            return CardDetailModule(
                activity,
                parentView,
                R.layout.gc_side_bar_pm_detail_card_view
            )
        }
    }
}
