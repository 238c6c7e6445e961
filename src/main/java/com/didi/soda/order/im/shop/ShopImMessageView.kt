/*
 * Renders the shop's share-dish card inside the IM chat as a plugin card view. The IM host calls
 * onBindPlus with the plugin content. That content is parsed into a ShareDishCardEntity, drawn by
 * renderCard, and its order id is then recorded in order storage. Tapping a question row sends
 * that question's text through ImBusinessMessageCardHelper. Tapping close finishes the chat for
 * the stored session id. Any missing or unparsable input hides the card instead of throwing.
 */
package com.didi.soda.order.im.shop

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.beatles.im.protocol.host.IMMessageViewStatusCallback
import com.didi.beatles.im.protocol.model.IMOutPluginContent
import com.didi.beatles.im.protocol.model.IMRenderCardEnv
import com.didi.beatles.im.protocol.plugin.IIMPluginCardViewPlus
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.go.GlobalOneManager
import com.didi.soda.customer.foundation.rpc.entity.QuestionItemEntity
import com.didi.soda.customer.foundation.rpc.entity.ShareDishCardEntity
import com.didi.soda.customer.foundation.storage.OrderStorage
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.service.PreFetchLogger
import com.didi.soda.customer.service.ServiceInitializer
import com.didi.soda.order.im.message.ImBusinessMessageCardHelper
import com.didi.soda.order.omega.ImOmegaHelper

import logging.AppLogger

import reporting.ExceptionReporter

import binding.ShopImMessageCardBinding

/**
 * Construction inflates the layout and initializes the shared services straight away, so the view
 * works even when it is created before the app has set them up.
 */
class ShopImMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), IIMPluginCardViewPlus {

    companion object {
        const val TAG = "ShopImMessageView"

        @JvmStatic
        fun provideParams(): Map<*, *> {
            // Supplies the parameter map that ServiceInitializer.init receives through its lambda.
            return PreFetchLogger.PreFetchLogger()
        }

        /**
         * The entity's content, not its title, is what gets sent into the chat. The title goes to
         * tracking only.
         */
        fun onQuestionItemClick(entity: QuestionItemEntity, shareDishCard: ShareDishCardEntity, view: View) {
            ImBusinessMessageCardHelper.sendMessage(entity.content)
            ImOmegaHelper.trackImBusinessCardCK(shareDishCard.orderId, entity.title, shareDishCard.logData)
        }

        fun onFinishChatClick(view: ShopImMessageView, view1: View) {
            // Nothing happens if no session id has been bound yet.
            view.sid?.let {
                ImBusinessMessageCardHelper.finishChatDetailActivity(it)
            }
        }
    }

    /**
     * Both ids are set only in onBindPlus, after both have been checked as non-null.
     */
    var mid: Long? = null
    var sid: Long? = null

    private var binding: ShopImMessageCardBinding? = null
    private var shareDishCard: ShareDishCardEntity? = null

    init {
        initView()
    }

    fun renderCard(shareDishCardEntity: ShareDishCardEntity?) {
        if (shareDishCardEntity == null) {
            return
        }
        binding?.root?.visibility = VISIBLE
        // Collects the non-empty question titles and joins them into one value for exposure
        // tracking. For titles "A", "" and "B", only "A" and "B" are joined. A null qList gives a
        // null value.
        val titles = shareDishCardEntity.qList?.run {
            mutableListOf<CharSequence>().apply {
                this@run.forEach { item ->
                    item.title?.takeIf { it.isNotEmpty() }?.let {
                        add(it)
                    }
                }
            }.run { DimenUtil.join(this) }
        }
        // Exposure is tracked before any field is drawn, on every render.
        ImOmegaHelper.trackImBusinessCardSW(shareDishCardEntity.orderId, titles, shareDishCardEntity.logData)
        // Each text field is updated only when its value is present. A null value leaves whatever
        // the view showed before.
        shareDishCardEntity.title?.let {
            binding?.tvTitle?.text = it
        }
        shareDishCardEntity.logoURL?.let {
            // The logo is drawn with all four corners rounded by 4dp, converted to pixels.
            FlyImageLoader.loadImage(context, it).transform(RoundedCornersTransformation(context, DisplayUtils.dip2px(context, 4f), 0, RoundedCornersTransformation.CornerType.ALL, true)).into(binding?.ivLogo)
        }
        shareDishCardEntity.date?.let {
            binding?.tvDate?.text = it
        }
        shareDishCardEntity.hour?.let {
            binding?.tvHour?.text = it
        }
        shareDishCardEntity.price?.let {
            binding?.tvPrice?.text = it
        }

        binding?.rlClose?.setOnClickListener { onFinishChatClick(this, it) }
        // The old rows are removed first, so binding the same view again does not stack duplicate
        // question rows.
        binding?.llQuestions?.removeAllViews()
        shareDishCardEntity.qList?.let { qList ->
            qList.forEach { entity ->
                val textView = GOTextView(context).apply {
                    // Each row captures its own entity, so a tap sends that row's content.
                    setOnClickListener { onQuestionItemClick(entity, shareDishCardEntity, it) }
                    text = entity.title
                    setTypeface(Typeface.BOLD)
                    maxLines = 1
                    isSingleLine = true
                    gravity = Gravity.CENTER_VERTICAL
                    ellipsize = TextUtils.TruncateAt.END
                    setHeight(ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_80))
                    background = ResourcesCompat.getDrawable(resources, com.didi.soda.customer.R.drawable.customer_business_im_message_card_question_bg, null)
                    setTextColor(ResourceUtils.getColor(context, R.color.go_alias_color_background_inverse_primary))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(context, R.dimen.go_font_size_28).toFloat())
                    setPadding(ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_39), ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_20), ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_39), ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_20))
                }
                binding?.llQuestions?.addView(textView, LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.go_dimen_20)
                    gravity = Gravity.CENTER_VERTICAL
                })
            }
            // Copies this card view's own visibility onto the question list.
            binding?.llQuestions?.visibility = visibility
        }
    }

    fun hideView(errMsg: String?) {
        AppLogger.warn(TAG, "hideView: $errMsg")
        // Only the inflated root is hidden. The stored ids and card keep their last values.
        binding?.root?.visibility = GONE
    }

    fun initView() {
        // The binding is attached to this FrameLayout, so every later lookup goes through it.
        binding = ShopImMessageCardBinding.inflate(LayoutInflater.from(context), this, true)
        // The initialized checks keep repeated view creation from initializing these services more
        // than once.
        if (!ServiceInitializer.isInitialized()) {
            ServiceInitializer.init { provideParams() }
        }

        // GlobalOneManager is initialized only when the application context really is an
        // Application.
        if (context.applicationContext is Application) {
            if (!GlobalOneManager.getInstance().isInitialized()) {
                GlobalOneManager.getInstance().init(context.applicationContext as Application)
            }
        }
    }

    /**
     * This is intentionally empty; the host binds through onBindPlus.
     */
    override fun onBind(position: Int, cardEnv: IMRenderCardEnv?, pluginId: String?, statusCallback: IMMessageViewStatusCallback?) {}

    override fun onBindPlus(position: Int, cardEnv: IMRenderCardEnv?, out: IMOutPluginContent?, mStatusCallback: IMMessageViewStatusCallback?) {
        if (out == null) {
            hideView("out == null")
            return
        }
        // Both ids must be present, because the close action relies on sid.
        if (out.mid == null || out.sid == null) {
            hideView("out.mid == null || out.sid == null")
            return
        }
        mid = out.mid
        sid = out.sid

        try {
            // Any parse failure hides the card and stops the bind. In that case the order id is
            // not recorded.
            shareDishCard = GsonUtil.fromJson(out.plugin, ShareDishCardEntity::class.java)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            hideView("parse out.plugin error: $e")
            return
        }
        if (shareDishCard == null) {
            hideView("shareDishCard == null")
            return
        }

        renderCard(shareDishCard)
        // 记录已展示卡片的订单号
        val orderStorge = ServiceLocator.getService(OrderStorage::class.java)
        // Without storage data, the card is still shown but its order id is not recorded.
        val orderStorageData = orderStorge.data ?: return
        val orderIdList = orderStorageData.orderIdList
        // The order id is added only when it is absent. It is then written back through the setter
        // so the change is saved. ImBusinessMessageCardHelper reads this list to skip fetching a
        // card for orders already shown.
        if (orderIdList != null && !orderIdList.contains(shareDishCard?.orderId)) {
            orderStorageData.orderIdList?.add(shareDishCard?.orderId)
            orderStorge.data = orderStorageData
        }
    }

    override fun onCardClick(view: View?) {}

    override fun isShowInMiddle(): Boolean {
        // Asks the host to lay this card out in the middle.
        return true
    }
}
