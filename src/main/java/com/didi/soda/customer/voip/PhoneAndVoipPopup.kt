/*
 * A bottom-sheet dialog that lets the user pick either a regular phone call or an internet (VoIP)
 * call for an order. On creation it inflates and styles its layout, shows a loading state and asks
 * the VoIP service for the call list. The response decides whether the VoIP row stays enabled, and
 * it sets voipStatus and roomInfoJson. Button taps are ignored while loading. Every choice or
 * dismissal sends a tracking event with the order fields and the current voipStatus, and the
 * caller's listener hears about phone, VoIP and close taps before the dialog dismisses.
 */
package com.didi.soda.customer.voip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.LoginService
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didichuxing.comp.telecom.core.request.model.CallListResponse
import com.didichuxing.foundation.rpc.RpcService
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.VoipPopupBinding
import java.io.IOException

/**
 * 电话 / 网络电话选择弹窗 —— Dialog 样式，从底部弹出。
 *
 * @param mContext 上下文
 * @param mRoleType 角色类型
 * @param mOrderId 订单 ID
 * @param mOrderStatus 订单状态
 * @param mVoipSessionId VoIP 会话 ID
 * @param mFromPage 来源页面
 * @param listener 回调
 */
class PhoneAndVoipPopup(
    private val mContext: Context,
    private val mRoleType: String?,
    private val mOrderId: String?,
    private val mOrderStatus: String?,
    private val mVoipSessionId: String?,
    private val mFromPage: String?,
    private val listener: OnClickListener? = null
) : BottomSheetDialog(mContext) {

    /**
     * Null until onCreate inflates it; every later access goes through ?. so calls made before
     * onCreate do nothing.
     */
    private var binding: VoipPopupBinding? = null
    /**
     * Resolved once at construction; falls back to VoipUtil when no LoginService is
     * registered or it returns no VoIP service.
     */
    private val voipService: VoipCallService
    /**
     * Set only when the call list reports the VoIP button as enabled; otherwise it stays null and
     * is passed to startVoipCall as null.
     */
    private var roomInfoJson: String? = null
    /**
     * Starts as DEFAULT and is overwritten by the request callback. A close tap or cancel made
     * before the response arrives therefore reports DEFAULT.
     */
    private var voipStatus: String = VoipOmegaTracker.VoipStatus.DEFAULT.value

    init {
        voipService = ServiceLocator.getService(LoginService::class.java)?.getVoipCallService()
            ?: VoipUtil
    }

    /**
     * The order matters. The binding must exist before applyStyles reads it, and showLoading runs
     * before requestCallList so isLoading stays true until a callback calls showContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VoipPopupBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        applyStyles()
        showLoading()
        bindClickListeners()
        requestCallList()
    }

    override fun show() {
        super.show()
        // Applied after super.show so the window exists, stretching the sheet to full width while
        // its height follows the content.
        window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /** 设置弹窗、按钮和标签的背景与文字颜色 */
    @SuppressLint("ResourceType")
    fun applyStyles() {
        // 移除 BottomSheet 默认的 design_bottom_sheet 背景，避免盖住根布局圆角
        val bottomSheet = findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        // Without this, the default sheet background would paint square corners behind the rounded
        // root background.
        bottomSheet?.background = null

        val radius = mContext.resources.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_64).toFloat()

        // 顶部圆角 + 主题背景色
        binding?.root?.let { root ->
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ResourceUtils.getColor(mContext, com.didi.go_design.R.color.go_alias_color_background_primary))
                // Values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded.
                cornerRadii = floatArrayOf(
                    radius, radius, radius, radius, 0f, 0f, 0f, 0f
                )
            }
            root.background = bg
        }

        val itemRadius = mContext.resources.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat()
        val lightBg = ResourceUtils.getColor(mContext, com.didi.go_design.R.color.go_alias_color_background_secondary)
        val pressedBg = ResourceUtils.getColor(mContext, com.didi.go_design.R.color.go_alias_color_background_secondary_active)

        // 电话按钮（按下态使用 active 背景色）
        binding?.phoneCallLayout?.let { voipBtnNum ->
            val bgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(lightBg)
                cornerRadius = itemRadius
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(pressedBg)
                cornerRadius = itemRadius
            }
            // StateListDrawable uses the first matching entry. Pressed is listed first, and
            // -state_pressed matches every non-pressed state.
            voipBtnNum.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(-android.R.attr.state_pressed), bgDrawable)
            }
        }

        // 网络电话按钮（按下态使用 active 背景色）
        binding?.voipCallLayout?.let { voipBtn ->
            val bgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(lightBg)
                cornerRadius = itemRadius
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(pressedBg)
                cornerRadius = itemRadius
            }
            voipBtn.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(-android.R.attr.state_pressed), bgDrawable)
            }
        }

        // 标签使用品牌色背景
        val brandBg = ResourceUtils.getColor(mContext, com.didi.go_design.R.color.go_alias_color_background_brand)
        binding?.voipBadge?.let { titleView ->
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(brandBg)
                // With zeros on the top-left and bottom-right pairs, only the top-right and
                // bottom-left corners are rounded, giving the badge a diagonal shape.
                cornerRadii = floatArrayOf(
                    0f, 0f, itemRadius, itemRadius,  // 左上、右上
                    0f, 0f, itemRadius, itemRadius   // 右下、左下
                )
            }
            titleView.background = bg
        }


        // On a light brand theme the badge text uses the primary content colour; otherwise it uses
        // the positive foreground colour.
        val color = if(GlobalContext.isLightBrandTheme()){
            com.didi.go_design.R.color.go_alias_color_content_primary
        }else{
            com.didi.go_design.R.color.go_alias_color_foreground_positive
        }
        binding?.voipBadge?.setTextColor(ResourceUtils.getColor(mContext, color))

    }

    /** 禁用网络电话按钮，空文案替换为默认提示，并置灰文案 */
    private fun applyDisabledState(disableReason: String?) {
        // Clearing clickable stops touches from reaching onVoipClick. This works because it runs
        // after bindClickListeners, whose setOnClickListener would otherwise make the view
        // clickable again.
        binding?.voipCallLayout?.isClickable = false
        val background = ResourceUtils.getColor(mContext, com.didi.go_design.R.color.go_alias_color_content_tertiary)
        binding?.voipTitle?.setTextColor(background)
        binding?.voipDescription?.apply {
            setTextColor(background)
            maxLines = 1
        }
        binding?.voipSubtitle?.apply {
            setTextColor(background)
            maxLines = 1
        }
        // A null or empty reason is replaced by the default string.
        binding?.voipSubtitle?.text = disableReason?.takeIf { it.isNotEmpty() } ?: ResourceUtils.getString(R.string.FoodC_voip_hZYW_IjEv)
    }

    private fun bindClickListeners() {
        // The close icon and a cancel (back press or outside tap) both report CLOSE. Only the icon
        // notifies the listener, and dismiss() does not fire the cancel listener, so each close is
        // tracked once.
        binding?.phoneCallLayout?.setOnClickListener { onPhoneClick(it) }
        binding?.voipCallLayout?.setOnClickListener { onVoipClick(it) }
        binding?.closeIcon?.setOnClickListener { onCloseClick2(it) }
        setOnCancelListener { onDialogCancel(it) }
    }

    private fun onPhoneClick(v: View) {
        // Blocks a choice until the call list has answered, so the tracked voipStatus reflects the
        // response.
        if (isLoading()) return
        listener?.onPhoneCallClick()
        VoipOmegaTracker.trackContactChoosePopCk(
            VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                buttonType(VoipOmegaTracker.VoipPopupBtnType.PHONE.value)
                orderId(mOrderId)
                orderStatus(mOrderStatus)
                fromPage(mFromPage)
                toWhom(mRoleType)
                voipStatus(voipStatus)
            }.build()
        )
        dismiss()
    }

    private fun onVoipClick(v: View) {
        if (isLoading()) return
        // Runs before the listener and dismiss. If the service refuses the call, the row is greyed
        // but the dialog still notifies the listener and closes.
        startVoipCall(mVoipSessionId, roomInfoJson)
        listener?.onVoipCallClick()
        VoipOmegaTracker.trackContactChoosePopCk(
            VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                buttonType(VoipOmegaTracker.VoipPopupBtnType.INTERNET_CALL.value)
                orderId(mOrderId)
                orderStatus(mOrderStatus)
                fromPage(mFromPage)
                toWhom(mRoleType)
                voipStatus(voipStatus)
            }.build()
        )
        dismiss()
    }

    /**
     * Close tracking is not gated by isLoading, so the dialog can be closed while the request is
     * still pending.
     */
    private fun onCloseClick2(v: View) {
        listener?.onCloseClick()
        VoipOmegaTracker.trackContactChoosePopCk(
            VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                buttonType(VoipOmegaTracker.VoipPopupBtnType.CLOSE.value)
                orderId(mOrderId)
                orderStatus(mOrderStatus)
                fromPage(mFromPage)
                toWhom(mRoleType)
                voipStatus(voipStatus)
            }.build()
        )
        dismiss()
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        VoipOmegaTracker.trackContactChoosePopCk(
            VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                buttonType(VoipOmegaTracker.VoipPopupBtnType.CLOSE.value)
                orderId(mOrderId)
                orderStatus(mOrderStatus)
                fromPage(mFromPage)
                toWhom(mRoleType)
                voipStatus(voipStatus)
            }.build()
        )
    }

    /**
     * Loading is read from the loading layout's visibility, so showLoading and showContent are the
     * only switches for it.
     */
    private fun isLoading(): Boolean = binding?.loadingLayout?.visibility == View.VISIBLE

    /** 请求呼叫列表 */
    fun requestCallList() {
        // Both callbacks call showContent first, which makes the buttons usable, and then send one
        // exposure event with the resulting status.
        voipService.getVoipRoomInfo(mContext, mVoipSessionId, object :
            RpcService.Callback<CallListResponse> {
            override fun onFailure(e: IOException) {
                showContent()
                // A failure disables the row with the default text but reports DEFAULT rather than
                // UNAVAILABLE.
                applyDisabledState(ResourceUtils.getString(R.string.FoodC_voip_hZYW_IjEv))
                voipStatus = VoipOmegaTracker.VoipStatus.DEFAULT.value
                VoipOmegaTracker.trackContactChoosePopSw(
                    VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                        orderId(mOrderId)
                        orderStatus(mOrderStatus)
                        fromPage(mFromPage)
                        toWhom(mRoleType)
                        voipStatus(voipStatus)
                    }.build()
                )
            }

            override fun onSuccess(response: CallListResponse?) {
                showContent()
                // A null response skips both branches. The VoIP row keeps its enabled look,
                // roomInfoJson stays null and voipStatus keeps its previous value.
                response?.let {
                    // Any missing level counts as disabled. For example, data == null gives enable
                    // 0 and subtitle null, so applyDisabledState shows the default string.
                    val enable = it.data?.callList?.voip_button?.enable ?: 0
                    val subtitle = it.data?.callList?.voip_button?.subtitle

                    if (enable == 0) {
                        // 不可用：置灰 + 仅一行文案 + 点击无反馈
                        applyDisabledState(subtitle)
                        voipStatus = VoipOmegaTracker.VoipStatus.UNAVAILABLE.value
                    } else {
                        // 可用：设置提示文案
                        roomInfoJson = GsonUtil.toJson(it.data?.roomInfo)
                        binding?.voipSubtitle?.text = subtitle
                        voipStatus = VoipOmegaTracker.VoipStatus.AVAILABLE.value
                    }
                }
                // Runs after the branch above so the event carries the status just decided.
                VoipOmegaTracker.trackContactChoosePopSw(
                    VoipOmegaTracker.VoipOmegaParams.Builder().apply {
                        orderId(mOrderId)
                        orderStatus(mOrderStatus)
                        fromPage(mFromPage)
                        toWhom(mRoleType)
                        voipStatus(voipStatus)
                    }.build()
                )
            }
        })
    }

    /** 显示加载动画，隐藏弹窗内容 */
    fun showLoading() {
        binding?.contentLayout?.visibility = View.GONE
        binding?.loadingLayout?.visibility = View.VISIBLE
        // The animation plays only while loading; showContent cancels it when it hides the loading
        // layout.
        binding?.loadingAnimation?.playAnimation()
    }

    /** 隐藏加载动画，显示弹窗内容 */
    fun showContent() {
        binding?.contentLayout?.visibility = View.VISIBLE
        binding?.loadingLayout?.visibility = View.GONE
        binding?.loadingAnimation?.cancelAnimation()
    }

    fun startVoipCall(voipSessionId: String?, roomInfo: String?) {
        // Returns silently when the dialog was built with a non-Activity context, so no call
        // starts and the row is not disabled.
        if(mContext !is Activity) return
        // The service decides from the session id and room info whether a call can start; if it
        // cannot, the row is greyed with the default text instead.
        if (voipService.isVoipSessionValid(voipSessionId, roomInfo)) {
            voipService.invokeVoipCall(mContext, voipSessionId, roomInfo, null)
        } else {
            applyDisabledState(ResourceUtils.getString(R.string.FoodC_voip_hZYW_IjEv))
        }
    }

    /**
     * Callbacks run before the dialog dismisses; a cancel by back press or outside tap calls none
     * of them.
     */
    interface OnClickListener {
        fun onPhoneCallClick()
        fun onVoipCallClick()
        fun onCloseClick()
    }
}
