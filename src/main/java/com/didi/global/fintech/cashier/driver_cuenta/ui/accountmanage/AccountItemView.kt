/*
 * A horizontal row view for one withdrawal channel that draws itself in one of two modes: a normal
 * list mode, and a settings mode with a single-choice radio. Callers push everything through
 * setState, which stores the AccountState, the mode and the selection and then re-renders. render
 * applies the icon, title and primary label that both modes share, then hands off to the routine
 * for the current mode. A click anywhere on the row is routed by the stored mode to one of two
 * callback properties that the owner sets.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.accountmanage

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.model.AccountState
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.text.WalletText

class AccountItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Child views are looked up once in init, after the layout is inflated into this view, so
     * rendering only writes to these cached references.
     */
    private val iconImage: ImageView
    private val titleText: WalletText
    private val yieldText: WalletText
    private val abnormalText: WalletText
    private val primaryLabel: WalletText
    private val activateBtn: WalletText
    private val arrow: ImageView
    private val radio: ImageView

    /** 普通页点击回调 */
    var onNormalClick: (() -> Unit)? = null
    /** 配置页: 可选行点击回调 */
    var onSettingSelect: (() -> Unit)? = null

    /**
     * This holds an empty AccountState until setState is first called, so clicks before that read
     * this default.
     */
    private var state: AccountState = AccountState()
    /** 0 普通页，1 配置页 */
    private var mode: Int = 0

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_account_item, this)
        iconImage    = findViewById(R.id.account_iv)
        titleText    = findViewById(R.id.account_text)
        yieldText    = findViewById(R.id.account_yield_text)
        abnormalText = findViewById(R.id.account_abnormal_text)
        primaryLabel = findViewById(R.id.account_primary_label)
        activateBtn  = findViewById(R.id.account_activate_btn)
        arrow        = findViewById(R.id.account_arrow)
        radio        = findViewById(R.id.account_radio)
        // The click handler is on the whole row, not on the activate button or the radio.
        click {
            handleClick()
        }
    }

    private fun handleClick() {
        // Mode 0 always fires onNormalClick. Mode 1 fires onSettingSelect only when the row is
        // selectable. Any other mode ignores the click.
        when (mode) {
            0 -> onNormalClick?.invoke()
            1 -> {
                if (!state.isSelectable) return
                onSettingSelect?.invoke()
            }
            else -> {}
        }
    }

    // ─── 数据绑定 ──────────────────────────────────────────────────────────────

    /**
     * 单一入口：绑定渠道数据 + 页面模式 + 选中状态，统一刷新所有 UI。
     */
    fun setState(state: AccountState, mode: Int, isSelected: Boolean = false) {
        this.state    = state
        this.mode     = mode
        this.isSelected = isSelected
        render()
    }

    /**
     * This is the view's own selection flag, set only through setState. Only renderSettingMode
     * reads it, to set the radio's selected state.
     */
    private var isSelected = false

    // ─── 渲染 ──────────────────────────────────────────────────────────────────

    private fun render() {
        // 图标
        state.icon?.let { GlideUtils.with2load2into(context, it, iconImage) }
        // 标题
        titleText.text = state.title
        // 首选标签：已激活且为首选时展示
        primaryLabel.visibility = if (state.isActivated && state.isPrimary) VISIBLE else GONE

        // A mode other than 0 or 1 updates only the icon, title and primary label, and leaves
        // every other view as the last render set it.
        when (mode) {
            0 -> renderNormalMode()
            1 -> renderSettingMode()
        }
    }

    /**
     * 普通页渲染：已激活展示箭头及异常文案；未激活时渠道 42 展示激活按钮和收益文案
     */
    private fun renderNormalMode() {
        iconImage.alpha = 1.0f
        titleText.isEnabled = true
        radio.visibility    = GONE

        // Activated rows show the arrow and hide the button and yield text. The abnormal text is
        // shown in red only when isAbnormal is true and abnormalMsg is non-empty.
        if (state.isActivated) {
            // ── 已激活 ──────────────────────────────────────────────────
            activateBtn.visibility = GONE
            yieldText.visibility   = GONE
            arrow.visibility       = VISIBLE
            // 异常提示文案（红色）；无异常则隐藏
            if (state.isAbnormal && !state.abnormalMsg.isNullOrEmpty()) {
                abnormalText.visibility = VISIBLE
                abnormalText.text       = state.abnormalMsg
                abnormalText.setTextColor(ContextCompat.getColor(context, R.color.cashier_color_F2183D))
            } else {
                abnormalText.visibility = GONE
            }
        } else {
            // ── 未激活 ─────────────────────────────────────────────────
            abnormalText.visibility = GONE   // 未激活时无异常文案
            // Only channel "42" swaps the arrow for the activate button. Other unactivated
            // channels show the arrow and hide the button.
            if (state.channelId == "42") {
                arrow.visibility       = GONE
                activateBtn.text       = state.activateBtnText
                activateBtn.visibility = VISIBLE
            } else {
                activateBtn.visibility = GONE
                arrow.visibility       = VISIBLE
            }
            // For example, an unactivated row with channelId "42" and a non-null yieldText ends
            // with the arrow hidden, the button showing activateBtnText, the abnormal text hidden
            // and the yield text visible.
            renderYieldText()
        }
    }

    /**
     * 配置页渲染：隐藏收益文案、激活按钮、箭头，只展示单选
     */
    private fun renderSettingMode() {
        yieldText.visibility   = GONE
        activateBtn.visibility = GONE
        arrow.visibility       = GONE
        radio.visibility       = VISIBLE

        // Unselectable rows are dimmed: the icon and radio drop to 0.5 alpha, and the title and
        // radio are disabled. Selectable rows get full alpha and enabled views.
        val selectable = state.isSelectable
        iconImage.alpha     = if (selectable) 1.0f else 0.5f
        titleText.isEnabled = selectable
        radio.isEnabled     = selectable
        radio.alpha         = if (selectable) 1.0f else 0.5f
        radio.isSelected    = isSelected

        // 异常状态 → 灰色
        if (state.isAbnormal) {
            abnormalText.setTextColor(ContextCompat.getColor(context, R.color.cashier_color_BABABF))
        }

        // 渠道 42 未激活时展示配置页副标题（灰色）
        if (state.channelId == "42" && !state.isActivated && !state.setSubTitle.isNullOrEmpty()) {
            abnormalText.visibility = VISIBLE
            abnormalText.text       = state.setSubTitle
            abnormalText.setTextColor(ContextCompat.getColor(context, R.color.cashier_color_BABABF))
        }
    }

    // ─── 工具方法 ──────────────────────────────────────────────────────────────

    private fun renderYieldText() {
        // Yield text applies only to channel "42". Every other channel has it hidden.
        if (state.channelId != "42") {
            yieldText.visibility = GONE
            return
        }
        // A null yieldText hides the yield text and returns.
        val text = state.yieldText ?: run {
            yieldText.visibility = GONE
            return
        }
        // The call passes two colour resources and true. How the text is split into highlighted
        // parts is decided inside ViewUtils.setText2HighLight.
        ViewUtils.setText2HighLight(
            yieldText,
            text,
            ContextCompat.getColor(yieldText.context, R.color.cashier_color_8A8A91),
            ContextCompat.getColor(yieldText.context, R.color.cashier_color_FF5F14),
            true
        )
        yieldText.visibility = VISIBLE
    }
}
