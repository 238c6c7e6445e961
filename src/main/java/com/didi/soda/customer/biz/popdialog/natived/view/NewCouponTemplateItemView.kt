/*
 * Renders one coupon row: a logo, discount texts, an expiry area and an optional tap action, all
 * filled by bind from one NAPopCouponRvModel in the order logo, discount, expiry, button. The host
 * should call setScopeContext before bind so the remote logo can load, and setClickListener so
 * taps are reported. The expiry area switches between a live countdown for coupons ending within a
 * day, a formatted date for later ones and a zeroed countdown for expired ones. Tapping the row
 * reports the click and opens the model's redirect link with extra query parameters.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import databinding.CouponItemBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新优惠券模板 - 单张券展示 View
 * 使用 ViewBinding 管理布局
 *
 */
class NewCouponTemplateItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: CouponItemBinding = CouponItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickListener: Contract.NaPopBinderActionListener? = null
    private var scopeContext: ScopeContext? = null
    /**
     * Built on first use with the device locale; the pattern gives four-digit year, month and day
     * separated by slashes.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    }

    /**
     * 加载券Logo
     */
    private fun bindLogo(model: NAPopCouponRvModel) {
        // Picks the bundled placeholder by coupon type: type 1 gets the store image, every other
        // value the platform image.
        val defaultResId = if (model.businessCouponType == COUPON_TYPE_STORE) {
            R.drawable.customer_store_coupon_default
        } else {
            R.drawable.customer_platform_coupon_default
        }
        val logoUrl = model.rlCustomLogo
        val scope = scopeContext

        // Remote loading needs both a URL and a scope; without either, or when loading fails, the
        // placeholder is shown.
        if (logoUrl != null && scope != null) {
            val logoSize = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64)
            FlyImageLoader.loadImage(scope, logoUrl)
                .override(logoSize, logoSize)
                .error(defaultResId)
                .centerCrop()
                .into(binding.logoImage)
        } else {
            binding.logoImage.setImageResource(defaultResId)
        }
    }

    /**
     * 绑定按钮
     */
    private fun bindButton(model: NAPopCouponRvModel, posIndex: Int) {
        val redirectUrl = model.btn?.redirectUrl
        if (!redirectUrl.isNullOrEmpty()) {
            binding.actionButton.visibility = View.VISIBLE
            // The listener is set on the whole item, not on actionButton, so a tap anywhere on the
            // row triggers it; the fast-click check drops rapid repeats.
            setOnClickListener {
                if (!ClickUtils.isFastClick()) {
                    clickListener?.onOperationClickAction(
                        model.couponId,
                        model.couponTypeInt,
                        -1,
                        posIndex
                    )
                    openScheme(redirectUrl, model)
                }
            }
        } else {
            binding.actionButton.visibility = View.GONE
            // Clears any listener left from an earlier bind call, so a model without a link cannot
            // open a previous model's link.
            setOnClickListener(null)
        }
    }

    /**
     * 显示倒计时（<= 24 小时）
     */
    private fun showCountdown(couponId: String, expireTime: Long) {
        binding.expireDateText.visibility = View.GONE
        binding.countdownView.visibility = View.VISIBLE
        // Stopping first unregisters the previous run before it registers under the coupon's id,
        // so each row counts down to its own coupon's end time.
        binding.countdownView.stop()
        binding.countdownView.startWithId(couponId, expireTime)
    }

    /**
     * 显示有效期文案（> 24 小时）
     */
    private fun showExpireDate(expireTime: Long) {
        binding.expireDateText.visibility = View.VISIBLE
        binding.countdownView.visibility = View.GONE
        binding.countdownView.stop()
        // Date(expireTime) reads expireMillis as epoch milliseconds.
        binding.expireDateText.text = dateFormat.format(Date(expireTime))
    }

    /**
     * 显示已失效状态
     */
    private fun showExpired() {
        binding.expireText.visibility = View.VISIBLE
        binding.expireText.text = context.getString(R.string.FoodC_Gattaran_PDkY_pTtm)
        binding.expireDateText.visibility = View.GONE
        //失效时需倒计时只重置为 00:00:00
        binding.countdownView.visibility = View.VISIBLE
        // stop zeroes the digits only while attached; resetToZero then zeroes them regardless and
        // marks the countdown FINISHED.
        binding.countdownView.stop()
        binding.countdownView.resetToZero()
    }

    /**
     * 绑定折扣描述
     */
    private fun bindDiscount(model: NAPopCouponRvModel) {
        val discountDesc = model.couponDiscountDesc
        if (!discountDesc.isNullOrEmpty()) {
            binding.discountText.visibility = View.VISIBLE
        } else {
            binding.discountText.visibility = View.GONE
        }
        binding.discountText.text = discountDesc

        val secondDesc = model.couponSecondDesc
        if (!secondDesc.isNullOrEmpty()) {
            binding.secondDescContainer.visibility = View.VISIBLE
            binding.secondDescText.text = model.couponSecondDesc
        } else {
            binding.secondDescContainer.visibility = View.GONE
        }
    }

    /**
     * 绑定过期信息（已过期 or 即将过期 or 正常）
     */
    private fun bindExpire(model: NAPopCouponRvModel) {
        val expireTime = model.expireMillis

        // A missing or non-positive expiry is shown as expired, not as having no expiry.
        if (expireTime <= 0) {
            showExpired()
            return
        }

        // Measured against the device clock, while the countdown itself runs on the manager's
        // server time.
        val remainTime = expireTime - System.currentTimeMillis()
        if (remainTime <= 0) {
            showExpired()
            return
        }

        binding.expireText.visibility = View.VISIBLE
        binding.expireText.text = context.getString(R.string.FoodC_Gattaran_PDkY_pTtm)

        // Exactly 24 hours still counts as within a day: 3 hours left (10,800,000 ms) shows the
        // countdown, 25 hours (90,000,000 ms) shows the date.
        if (remainTime <= ONE_DAY_MILLIS) {
            showCountdown(model.couponId, expireTime)
        } else {
            showExpireDate(expireTime)
        }
    }

    /**
     * 绑定券数据到 View
     */
    fun bind(model: NAPopCouponRvModel, posIndex: Int) {
        // bindLogo reads scopeContext immediately, so it must be set before this call;
        // clickListener is read only when the row is tapped.
        bindLogo(model)
        bindDiscount(model)
        bindExpire(model)
        bindButton(model, posIndex)
    }

    fun setClickListener(listener: Contract.NaPopBinderActionListener?) {
        this.clickListener = listener
    }

    fun setScopeContext(scopeContext: ScopeContext?) {
        this.scopeContext = scopeContext
    }

    /**
     * 打开deeplink
     */
    private fun openScheme(deeplinkUrl: String, model: NAPopCouponRvModel) {
        try {
            // A null discountDesc becomes an empty title both in the query and in the dispatch
            // call.
            val title = model.discountDesc ?: ""
            val uriBuilder = Uri.parse(deeplinkUrl).buildUpon()
                .appendQueryParameter("batch_id", model.batchId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("from", "1")

            val schemeUri = uriBuilder.build()
            SchemeHelper.dispatch(schemeUri, "dynamic", title, false)
        } catch (t: Exception) {
            // Any exception from parsing or dispatching is reported and swallowed, so a bad link
            // produces no navigation and no crash.
            ExceptionReporter.report(t, ExceptionKind.UNEXPECTED)
        }
    }

    companion object {
        private const val COUPON_TYPE_STORE = 1
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, computed as Long.
         */
        private const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
