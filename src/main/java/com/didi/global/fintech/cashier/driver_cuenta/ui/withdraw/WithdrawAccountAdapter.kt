/*
 * Binds withdrawal accounts into RecyclerView rows showing an icon, title, optional subtitle and
 * one trailing control: a check state, an arrow or an activate button. The adapter keeps its own
 * copy of the items and gives each row's BindCardInfo and both optional callbacks to
 * ItemViewHolder.bind. bind sets the enabled look and check icon first, then bindMethodComment
 * uses withdrawMethodComment to choose the trailing control and which callback a tap reaches. Only
 * the default row click reaches onItemClick, and only for items that are enabled and selectable.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.withdraw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_UNBIND
import com.didi.global.fintech.cashier.driver_cuenta.resp.BindCardInfo
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 提现方式选择适配器
 */
class WithdrawAccountAdapter(
    private val onItemClick: ((BindCardInfo) -> Unit)? = null,  // 参数可空
    private val onActivateClick: ((BindCardInfo) -> Unit)? = null  // 激活按钮点击
) : RecyclerView.Adapter<WithdrawAccountAdapter.ItemViewHolder>() {

    /**
     * setData copies into this list instead of keeping the caller's list, so later changes to that
     * list don't affect the adapter.
     */
    private val items: MutableList<BindCardInfo> = mutableListOf()

    override fun getItemCount() = items.size

    fun setData(newItems: List<BindCardInfo>) {
        items.clear()
        items.addAll(newItems)
        // Every row is rebound without diffing, so selection changes appear only after setData is
        // called again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_withdraw_account, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], onItemClick, onActivateClick)
    }

    /**
     * Holders are recycled, so bind must set every visual property on each call; that is why both
     * branches below set alpha, enabled state and icon.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val llItemRoot: LinearLayout =
            itemView.findViewById(R.id.ll_item_root)
        private val ivAccountIcon: ImageView =
            itemView.findViewById(R.id.iv_account_icon)
        private val tvAccountTitle: WalletText =
            itemView.findViewById(R.id.tv_account_title)
        private val tvAccountSubTitle: WalletText =
            itemView.findViewById(R.id.tv_account_sub_title)
        private val ivStatus: ImageView =
            itemView.findViewById(R.id.iv_status)
        private val tvActivateBtn: WalletText =
            itemView.findViewById(R.id.tv_activate_btn)

        fun bind(
            item: BindCardInfo,
            onItemClick: ((BindCardInfo) -> Unit)?,
            onActivateClick: ((BindCardInfo) -> Unit)?
        ) {
            GlideUtils.with2load2into(itemView.context, item.icon, ivAccountIcon)
            tvAccountTitle.text = item.title

            // The dimmed look applies only to disabled items whose bankCode is exactly "CUENTA";
            // other disabled items look normal, but the disable() check in the click handler still
            // ignores their taps.
            if (item.disable() && item.bankCode == "CUENTA") {
                // 127 is about half of the full opacity of 255 used in the other branch.
                ivAccountIcon.imageAlpha = 127
                tvAccountTitle.isEnabled = false
                tvAccountSubTitle.isEnabled = false
                ivStatus.setImageAlpha(127)
                ivStatus.setImageResource(R.drawable.cashier_dc_icon_round_check_disable)
            } else {
                ivAccountIcon.imageAlpha = 255
                tvAccountTitle.isEnabled = true
                tvAccountSubTitle.isEnabled = true
                ivStatus.setImageAlpha(255)
                ivStatus.setImageResource(
                    if (item.isSelected) {
                        R.drawable.cashier_dc_icon_round_check_sel
                    } else {
                        R.drawable.cashier_dc_icon_round_check_unsel
                    }
                )
            }

            // 处理 withdrawMethodComment：显示 display，根据 link 内容匹配跳转链接
            bindMethodComment(item, onActivateClick) {
                // bindMethodComment installs this default click only when there is no
                // withdrawMethodComment, or when it has neither linkText nor link.
                llItemRoot.click {
                    if (!item.disable()) {
                        if (item.canSelect()) {
                            onItemClick?.invoke(item)
                        }
                    }
                }
            }


        }

        /**
         * 绑定 withdrawMethodComment
         * 显示 display，如果有 linkText 则显示按钮（不显示箭头），否则根据 link 是否为空显示箭头或 CheckBox（显示箭头时整个item可点击）
         * onClick：设置默认的条目点击（用于没有 withdrawMethodComment，或既没有 linkText 也没有 link 的情况）
         */
        private fun bindMethodComment(
            item: BindCardInfo,
            onActivateClick: ((BindCardInfo) -> Unit)?,
            onClick: (() -> Unit)?
        ) {
            // There are three outcomes: with no comment, the subtitle and button are hidden; a
            // linkText shows the button; otherwise link chooses between an arrow row and the
            // default check row.
            val methodComment = item.withdrawMethodComment
            if (methodComment == null) {
                // 没有 withdrawMethodComment，隐藏相关视图，显示 CheckBox
                tvAccountSubTitle.visibility = View.GONE
                tvActivateBtn.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                onClick?.invoke()
                return
            }

            // cardStatus 0 shows display highlighted in two colors; any other status shows plain
            // text colored by bankCode.
            if (item.cardStatus == CARD_STATUS_UNBIND) {
                // 显示副标题
                ViewUtils.setText2HighLight(
                    tvAccountSubTitle,
                    methodComment.display,
                    ContextCompat.getColor(itemView.context, R.color.cashier_color_8A8A91),
                    ContextCompat.getColor(itemView.context, R.color.cashier_color_FF5F14), true
                )
            } else {
                // 显示副标题
                ViewUtils.setText(tvAccountSubTitle, methodComment.display)
                tvAccountSubTitle.setTextColor(
                    if (item.bankCode == "CUENTA") {
                        ContextCompat.getColor(itemView.context, R.color.cashier_color_BABABF)
                    } else {
                        ContextCompat.getColor(itemView.context, R.color.cashier_color_F2183D)
                    }
                )
            }

            // 如果有 linkText，显示按钮（不显示箭头）
            if (!methodComment.linkText.isNullOrEmpty()) {
                tvActivateBtn.text = methodComment.linkText
                tvActivateBtn.visibility = View.VISIBLE
                // The button takes the status icon's place, hiding the check drawn in bind.
                ivStatus.visibility = View.GONE
                tvActivateBtn.click {
                    onActivateClick?.invoke(item)
                }
                llItemRoot.setOnClickListener(null)
            } else {
                // 如果没有 linkText，隐藏按钮
                tvActivateBtn.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                // 根据 link 是否为空决定显示箭头或 CheckBox
                if (!methodComment.link.isNullOrEmpty()) {
                    // link 不为空，显示箭头，整个 item 可点击
                    ivStatus.setImageResource(R.drawable.cashier_dc_icon_right_arrow_48_48)
                    // The arrow replaces the check drawable set earlier in bind, and the whole row
                    // then calls onActivateClick without the disable() or canSelect() checks.
                    llItemRoot.click {
                        onActivateClick?.invoke(item)
                    }
                } else {
                    // link 为空，不显示箭头，走原来的点击事件（CheckBox 选择逻辑）
                    onClick?.invoke()
                }
            }
        }

    }
}
