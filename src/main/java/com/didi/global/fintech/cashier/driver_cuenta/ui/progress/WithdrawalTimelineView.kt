/*
 * Renders a withdrawal's progress as a vertical timeline of three stages, an optional fourth stage
 * and an error card, all driven by one WithdrawalProgressData passed to setData. The numeric
 * withdrawalStatus is looked up in PROGRESS_MAP to get one state code per stage. Each code becomes
 * an icon through updateStageIcon and a title color through updateStageTextAppearance. Status 4
 * also replaces the third title and opens the error card, and status 5 reveals the fourth stage.
 * The error card's click handler reads the latest stored data and passes its link to the listener
 * set through setOnErrorCardClickListener.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.progress

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawalProgressData
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.wallet_ui.text.WalletText

class WithdrawalTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivStage1Icon: ImageView
    private val tvStage1Title: WalletText
    private val tvStage1Time: WalletText

    private val ivStage2Icon: ImageView
    private val tvStage2Title: WalletText
    private val tvStage2Time: WalletText

    private val ivStage3Icon: ImageView
    private val tvStage3Title: WalletText
    private val tvStage3Time: WalletText

    private val viewLine3To4: View
    private val groupStage4: Group
    private val ivStage4Icon: ImageView
    private val tvStage4Title: WalletText
    private val tvStage4Time: WalletText

    private val groupErrorCard: Group
    private val tvErrorMessage: WalletText
    private val ivErrorArrow: ImageView
    private val layoutErrorCard: LinearLayout

    /**
     * Holds the last value given to setData; the error card click reads it at tap time, so a tap
     * uses the link from the most recent data.
     */
    private var currentData: WithdrawalProgressData? = null
    private var errorCardClickListener: ((String) -> Unit)? = null

    /**
     * Each list gives one state code per stage, in order: index 0 drives stage 1, index 1 stage 2,
     * index 2 stage 3; the fourth stage is handled separately for status 5.
     */
    companion object {
        // 定义 WithdrawalStatus -> [阶段1状态, 阶段2状态, 阶段3状态]
        // 状态值：1=进行中, 2=完成, 3=初始, 4=失败
        private val PROGRESS_MAP = mapOf(
            1 to listOf(1, 3, 3),
            2 to listOf(2, 1, 3),
            3 to listOf(2, 2, 2),
            4 to listOf(2, 2, 4),
            5 to listOf(2, 2, 2)
        )
    }

    init {
        // attachToRoot is true, so the inflated children belong to this FrameLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_withdrawal_timeline, this, true)

        ivStage1Icon = findViewById(R.id.iv_stage1_icon)
        tvStage1Title = findViewById(R.id.tv_stage1_title)
        tvStage1Time = findViewById(R.id.tv_stage1_time)

        ivStage2Icon = findViewById(R.id.iv_stage2_icon)
        tvStage2Title = findViewById(R.id.tv_stage2_title)
        tvStage2Time = findViewById(R.id.tv_stage2_time)

        ivStage3Icon = findViewById(R.id.iv_stage3_icon)
        tvStage3Title = findViewById(R.id.tv_stage3_title)
        tvStage3Time = findViewById(R.id.tv_stage3_time)

        viewLine3To4 = findViewById(R.id.view_line_3_4)
        groupStage4 = findViewById(R.id.group_stage4)
        ivStage4Icon = findViewById(R.id.iv_stage4_icon)
        tvStage4Title = findViewById(R.id.tv_stage4_title)
        tvStage4Time = findViewById(R.id.tv_stage4_time)

        groupErrorCard = findViewById(R.id.group_error_card)
        tvErrorMessage = findViewById(R.id.tv_error_message)
        ivErrorArrow = findViewById(R.id.iv_error_arrow)
        layoutErrorCard = findViewById(R.id.error_card_layout)
    }

    /**
     * 设置数据，自动更新时间轴
     */
    fun setData(data: WithdrawalProgressData) {
        // Stored first so the click handler installed by updateErrorCard already sees this
        // instance.
        currentData = data
        updateTimeline(data)
        updateErrorCard(data)
    }

    // 更新时间轴显示
    private fun updateTimeline(data: WithdrawalProgressData) {
        val status = data.withdrawalStatus
        // A status missing from the table, such as 0 or 6, falls back to [2, 3, 3]: stage 1
        // completed, stages 2 and 3 pending and grey. Status 2, for example, yields [2, 1, 3]:
        // completed, in progress, pending.
        val progressStatus = PROGRESS_MAP[status] ?: listOf(2, 3, 3)

        // 更新阶段1
        tvStage1Title.text = data.createContent
        // An empty or null time hides its row, so no blank line is left.
        tvStage1Time.visibility = if (TextUtils.isEmpty(data.formattedCreateTime)) View.GONE else View.VISIBLE
        tvStage1Time.text = data.formattedCreateTime
        updateStageIcon(ivStage1Icon, progressStatus[0])
        updateStageTextAppearance(tvStage1Title, progressStatus[0])

        // 更新阶段2
        tvStage2Title.text = data.submitContent
        // Visibility follows the time that the text below shows: the predicted time for status 2,
        // the submit time otherwise.
        tvStage2Time.visibility =
            if (TextUtils.isEmpty(if (status == 2) data.formattedPredictionTime else data.formattedSubmitTime)) View.GONE else View.VISIBLE
        // Only status 2, where stage 2 is in progress, shows a string resource, a space and the
        // predicted time.
        tvStage2Time.text =
            if (status == 2) "${context.getString(R.string.Fintech_Payment_Withdrawal_WaIh_BfQf)} ${data.formattedPredictionTime}" else data.formattedSubmitTime
        updateStageIcon(ivStage2Icon, progressStatus[1])
        updateStageTextAppearance(tvStage2Title, progressStatus[1])

        // 更新阶段3
        tvStage3Title.text =
            if (status == 4) context.getString(R.string.Fintech_Payment_Withdrawal_fazL_xCUe) else data.finishContent
        // For status 4 the title above comes from a string resource, since finishContent is then
        // shown in the error card instead.
        tvStage3Time.visibility =
            if (TextUtils.isEmpty(data.formattedFinishTime)) View.GONE else View.VISIBLE
        tvStage3Time.text = data.formattedFinishTime
        updateStageIcon(ivStage3Icon, progressStatus[2])
        updateStageTextAppearance(tvStage3Title, progressStatus[2])

        // 更新阶段4
        if (status == 5) {
            // Only status 5 shows the fourth stage and its connector; its icon and title always
            // use code 4, the failed state, while stages 1 to 3 read as completed from [2, 2, 2].
            groupStage4.visibility = View.VISIBLE
            viewLine3To4.visibility = View.VISIBLE
            tvStage4Title.text = data.bounceContent
            tvStage4Time.visibility =
                if (TextUtils.isEmpty(data.formattedBounceTime)) View.GONE else View.VISIBLE
            tvStage4Time.text = data.formattedBounceTime
            updateStageIcon(ivStage4Icon, 4)
            updateStageTextAppearance(tvStage4Title, 4)
        } else {
            // Both views are hidden again on other statuses because a previous setData may have
            // shown them.
            groupStage4.visibility = View.GONE
            viewLine3To4.visibility = View.GONE
        }
    }

    // 更新阶段图标
    private fun updateStageIcon(ivIcon: ImageView, status: Int) {
        // Code 3 and any unknown code fall to the pending icon.
        val iconRes = when (status) {
            1 -> R.drawable.cashier_dc_icon_timeline_in_progress  // 进行中
            2 -> R.drawable.cashier_dc_icon_timeline_completed  // 完成
            4 -> R.drawable.cashier_dc_icon_timeline_failed  // 失败
            else -> R.drawable.cashier_dc_icon_timeline_pending  // 初始
        }
        ivIcon.setImageResource(iconRes)
    }

    // 更新阶段文字样式
    private fun updateStageTextAppearance(tvTitle: WalletText, status: Int) {
        // 进行中、完成、失败 - 黑色文字（000000）；初始状态 - 浅灰色
        val textColor = when (status) {
            1, 2, 4 -> R.color.cashier_color_000000  // 进行中、完成、失败 - 黑色
            else -> R.color.cashier_color_D9D9DE  // 初始状态 - 浅灰色
        }
        tvTitle.setTextColor(ContextCompat.getColor(context, textColor))
    }

    // 更新错误卡片
    private fun updateErrorCard(data: WithdrawalProgressData) {
        val status = data.withdrawalStatus
        // Only status 4 shows the card; every other status, including 5, hides it.
        if (status  == 4) {
            groupErrorCard.visibility = VISIBLE
            tvErrorMessage.text = data.finishContent

            // 如果有 accountErrorLink，显示箭头并监听点击
            if (data.accountErrorLink.isNullOrEmpty()) {
                ivErrorArrow.visibility = GONE
            } else {
                ivErrorArrow.visibility = VISIBLE
                // The handler checks currentData at tap time and calls the listener only with a
                // non-empty link.
                layoutErrorCard.click {
                    currentData?.accountErrorLink?.let { link ->
                        if (link.isNotEmpty()) {
                            errorCardClickListener?.invoke(link.toString())
                        }
                    }
                }
            }
        } else {
            groupErrorCard.visibility = GONE
        }
    }

    /**
     * Can be called before or after setData, since the handler reads this field at tap time; null
     * stops forwarding.
     */
    fun setOnErrorCardClickListener(listener: ((String) -> Unit)?) {
        this.errorCardClickListener = listener
    }
}
