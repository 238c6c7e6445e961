/*
 * Supplies AccountItemView rows to a RecyclerView from one submitted list of channel states. It
 * keeps a full copy for the normal page and a filtered copy for the settings page. submitList
 * refreshes both copies, and updateState chooses which copy is shown and which channel id is
 * marked as selected. Binding passes the page mode and the selection into each row and rewires the
 * row's click callbacks to the two lambdas given at construction.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.accountmanage

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.driver_cuenta.model.AccountState

/**
 * 渠道列表适配器，持有“普通页”和“配置页”两份独立数据集。
 */
class AccountListAdapter(
    private val onItemClick: (AccountState) -> Unit,
    private val onSettingSelect: (AccountState) -> Unit
) : RecyclerView.Adapter<AccountListAdapter.ViewHolder>() {

    private val itemsForNormal  = mutableListOf<AccountState>()
    private val itemsForSetting = mutableListOf<AccountState>()

    /**
     * Until updateState runs, this is a separate list holding every submitted item. After that it
     * points to one of the two copies, so a later submitList refills that copy and so also
     * refreshes what is displayed.
     */
    private var items: MutableList<AccountState> = mutableListOf()
    /** 0 普通页，1 配置页 */
    private var pageMode: Int = 0
    private var selectedChannelId: String? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newItems: List<AccountState>) {
        items.clear()
        items.addAll(newItems)
        // 普通页：全量
        itemsForNormal.clear()
        itemsForNormal.addAll(newItems)
        // 设置页：过滤掉 channelId="8" 且未激活的账户
        itemsForSetting.clear()
        // For example, given A (channel "8", not activated), B (channel "8", activated) and C
        // (channel "42", not activated), the normal copy holds A, B and C, while the settings copy
        // holds only B and C.
        val filtered = newItems.filter { item ->
            !(item.channelId == "8" && !item.isActivated)
        }
        itemsForSetting.addAll(filtered)
        notifyDataSetChanged()
    }

    /**
     * 切换页面模式，并更新选中项。
     * @param mode 页面模式：0 普通页，1 配置页
     * @param selectedId 当前选中渠道 channelId，用于刷新单选状态
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateState(mode: Int, selectedId: String?) {
        pageMode = mode
        // Any mode other than 1 shows the full normal list.
        items    = if (mode == 1) itemsForSetting else itemsForNormal
        selectedChannelId = selectedId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            AccountItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Every row whose channelId equals selectedChannelId is drawn as selected.
        val isSelected = item.channelId == selectedChannelId
        holder.itemView.let { view ->
            (view as AccountItemView).apply {
                setState(item, pageMode, isSelected)
                // The callbacks are reassigned on every bind, so a recycled view reports the item
                // it now shows rather than the item it showed earlier.
                onNormalClick   = { onItemClick.invoke(item) }
                onSettingSelect = { this@AccountListAdapter.onSettingSelect.invoke(item) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
