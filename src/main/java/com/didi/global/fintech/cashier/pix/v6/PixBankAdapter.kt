package com.didi.global.fintech.cashier.pix.v6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.PixBankItem
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.payment.wallet_ui.text.WalletText

/**
 * The banks of the Pix code v6 "open bank app" drawer: logo, name and subtitle, a check on the
 * selected row; a bank whose app is not installed is shown dimmed and cannot be chosen.
 */
class PixBankAdapter : RecyclerView.Adapter<PixBankAdapter.BankHolder>() {

    val list = mutableListOf<PixBankItem>()

    private var onItemClick: ((PixBankItem) -> Unit)? = null

    fun setOnItemClick(callback: (PixBankItem) -> Unit) {
        onItemClick = callback
    }

    fun updateData(data: MutableList<PixBankItem>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankHolder =
        BankHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pix_bank_v6, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: BankHolder, position: Int) {
        val item = list[position]
        holder.logo.load(item.orgLogo)
        holder.name.text = item.orgName
        holder.subTitle.text = item.orgSubTitle
        holder.subTitle.visibility = if (item.orgSubTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.check.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.alpha = if (item.isAppInstalled) 1f else 0.4f
        holder.itemView.isEnabled = item.isAppInstalled
        holder.itemView.click {
            if (item.isAppInstalled) onItemClick?.invoke(item)
        }
    }

    class BankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.iv_pix_bank_logo)
        val name: WalletText = view.findViewById(R.id.tv_pix_bank_name)
        val subTitle: WalletText = view.findViewById(R.id.tv_pix_bank_sub_title)
        val check: ImageView = view.findViewById(R.id.iv_pix_bank_check)
    }
}
