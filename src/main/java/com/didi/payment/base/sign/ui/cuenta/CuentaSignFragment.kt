/*
 * Renders a signing guide page from render data held by a view model shared with the host
 * activity, and reports page exposure and clicks through tracking calls. initData takes a one-time
 * snapshot of that data. initView binds the views, offsets the title bar below the system bars,
 * then calls updatePage to fill the title, header image, tip list, official link and buttons.
 * Every tracked click carries the shared view model's channel, source and page identifiers plus an
 * action label.
 */
package com.didi.payment.base.sign.ui.cuenta

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonFragment
import com.didi.payment.base.sign.R
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderVM
import com.didi.payment.base.sign.ui.guide.IChannelRenderListener
import com.didi.payment.base.sign.utils.ChannelRenderUT
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.text.WalletText

class CuentaSignFragment : CashierCommonFragment<CuentaSignVM>(), IChannelRenderListener {

    /**
     * Scoped to the activity, so other screens of that activity share this instance; it supplies
     * the render data, the tracking identifiers and the doSign call.
     */
    private val renderViewModel by activityViewModels<ChannelSignRenderVM>()
    /**
     * Snapshot taken in initData; when null, updatePage leaves every view as the layout defines
     * it.
     */
    private var channelRenderData: ChannelSignRenderResp.ChannelSignRenderData? = null

    private lateinit var titleBar: View

    private lateinit var titleBigImgBgView: View

    private lateinit var pageTitleView: WalletText
    private lateinit var pageSubTitleView: WalletText

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: WalletText
    private lateinit var ivRight: ImageView

    private lateinit var contentContainer: LinearLayout

    private lateinit var bottomLayout: LinearLayout
    private lateinit var linkTipsLayout: LinearLayout
    private lateinit var linkIconView: ImageView
    private lateinit var linkTextView: WalletText
    private lateinit var btnPrimary: FintechButton
    private lateinit var btnSecondary: FintechButton

    companion object {
        /**
         * Gives the fragment an empty arguments bundle, because all of its content comes from the
         * shared view model.
         */
        @JvmStatic
        fun newInstance(): CuentaSignFragment = CuentaSignFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cuenta_sign_guide

    override fun initData() {
        // Reads only the current value; later updates to renderLD are not observed, so the page
        // shows whatever had been loaded before this ran.
        val renderResp = renderViewModel.renderLD.value
        channelRenderData = renderResp?.data
    }

    override fun initListener() {
    }

    override fun initView(rootView: View) {
        // Turns off system-window padding on the root; instead, the listener below offsets only
        // the title bar by the system bar height.
        rootView.fitsSystemWindows = false

        titleBar = rootView.findViewById(R.id.title_bar)
        // Push the title bar below the system status bar
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val params = titleBar.layoutParams as? ConstraintLayout.LayoutParams
            params?.topMargin = top
            titleBar.layoutParams = params
            // Returns the insets unconsumed so child views still receive them.
            insets
        }
        titleBigImgBgView = rootView.findViewById(R.id.title_big_img_bg_view)

        pageTitleView = rootView.findViewById(R.id.page_title_view)
        pageSubTitleView = rootView.findViewById(R.id.page_sub_title_view)

        ivBack = rootView.findViewById(R.id.iv_back)
        tvTitle = rootView.findViewById(R.id.tv_title)
        ivRight = rootView.findViewById(R.id.iv_right)

        contentContainer = rootView.findViewById(R.id.content_container)

        bottomLayout = rootView.findViewById(R.id.bottom_layout)
        linkTipsLayout = rootView.findViewById(R.id.link_tips_layout)
        linkIconView = rootView.findViewById(R.id.link_icon_view)
        linkTextView = rootView.findViewById(R.id.link_text_view)
        btnPrimary = rootView.findViewById(R.id.btn_primary)
        btnSecondary = rootView.findViewById(R.id.btn_secondary)
        btnSecondary.setBackgroundColor(0xFFFFFFFF.toInt())

        ivBack.click {
            ChannelRenderUT.trackNoPwdPaySignGuideCK(
                renderViewModel.channelId,
                renderViewModel.sourceId,
                renderViewModel.sourcePage,
                "back"
            )
            activity?.onBackPressed()
        }

        updatePage()

        ChannelRenderUT.trackNoPwdPaySignGuideSW(
            renderViewModel.channelId,
            renderViewModel.sourceId,
            renderViewModel.sourcePage
        )
    }

    private fun addContentItem(iconUrl: String?, title: String?, subtitle: String?, isLast: Boolean) {
        // Inflates against the container so layout parameters resolve, without attaching; the row
        // is added explicitly at the end of this method.
        val contentItemView = LayoutInflater.from(context).inflate(R.layout.item_cuenta_sign_content, contentContainer, false)
        val iconView = contentItemView.findViewById<ImageView>(R.id.iv_icon)
        val titleView = contentItemView.findViewById<WalletText>(R.id.tv_title)
        val subTitleView = contentItemView.findViewById<WalletText>(R.id.tv_subtitle)
        val dividerView = contentItemView.findViewById<View>(R.id.divider_view)
        GlideUtils.with2load2into(context, iconUrl, iconView)
        titleView.text = title
        // A null or empty subtitle collapses its view completely rather than leaving blank space.
        if (subtitle.isNullOrEmpty()) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = subtitle
        }

        // Only the last row hides its divider; with three tips, rows 0 and 1 show one and row 2
        // does not.
        dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
        contentContainer.addView(contentItemView)
    }

    private fun updatePage() {
        channelRenderData?.let { data ->
            tvTitle.text = data.titleBar
            // The icon is shown only for a non-blank link, but the click listener below is
            // attached either way.
            ivRight.visibility = if (data.customerService?.iconLink.isNullOrBlank()) View.GONE else View.VISIBLE
            GlideUtils.with2load2into(context, data.customerService?.iconLink, ivRight)

            ivRight.click {
                ChannelRenderUT.trackNoPwdPaySignGuideCK(
                    renderViewModel.channelId,
                    renderViewModel.sourceId,
                    renderViewModel.sourcePage,
                    "customer_service"
                )
                // The customer-service click is tracked first; navigation is skipped when the jump
                // URL is null or blank.
                val jumpUrl = data.customerService?.jumpUrl ?: return@click
                if (jumpUrl.isBlank()) {
                    return@click
                }

                DRouter.build(jumpUrl).start(context)
            }

            if (context != null) {
                // Loads the title icon as a drawable and sets it as the header view's background
                // rather than into an ImageView; on failure or clear the background stays as it
                // was.
                Glide.with(context!!).asDrawable().load(data.titleIcon)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            titleBigImgBgView.background = resource
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }
                    })
            }

            pageTitleView.text = data.titleTxt
            pageSubTitleView.text = data.subTitleTxt
            // Clears earlier rows so that a repeated updatePage call does not append the tips
            // twice.
            contentContainer.removeAllViews()
            // Each tip becomes one row; the last index is size minus one, so a single tip gets no
            // divider.
            data.tipsContent?.forEachIndexed { index, tipContent ->
                addContentItem(tipContent.icon, tipContent.title, tipContent.subTitle, index == (data.tipsContent?.size ?: 0) - 1)
            }

            // Only the first official link is used; when the list is null or empty, the link views
            // keep their layout defaults and get no click handler.
            if (!data.officialLink.isNullOrEmpty()) {
                val link = data.officialLink?.firstOrNull()
                linkTextView.text = link?.text
                GlideUtils.with2load2into(context, link?.iconLink, linkIconView)
                val rUrl = link?.url
                linkTextView.click {
                    rUrl?.let { url -> DRouter.build(url).start(context) }
                }
            }

            btnPrimary.text = data.confirmBtnTxt
            btnPrimary.click {
                ChannelRenderUT.trackNoPwdPaySignGuideCK(
                    renderViewModel.channelId,
                    renderViewModel.sourceId,
                    renderViewModel.sourcePage,
                    "open_no_pwd_pay"
                )
                // Signing is delegated to the shared view model with an empty extra-parameter map;
                // the call is skipped when the fragment has no activity.
                activity?.let { hostActivity ->
                    renderViewModel.doSign(hostActivity, mutableMapOf())
                }
            }
            // Hidden when its text is null or empty; when shown, tapping it closes the whole
            // activity after tracking.
            btnSecondary.visibility = if (data.cancelBtnTxt.isNullOrEmpty()) View.GONE else View.VISIBLE
            btnSecondary.text = data.cancelBtnTxt
            btnSecondary.click {
                ChannelRenderUT.trackNoPwdPaySignGuideCK(
                    renderViewModel.channelId,
                    renderViewModel.sourceId,
                    renderViewModel.sourcePage,
                    "not_now"
                )
                activity?.finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onBackClick() {
    }

}
