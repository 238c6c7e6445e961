/*
 * Shows a blocked-balance summary and an information drawer about it. initData stores the block
 * info and refreshes the visible texts. showDialog reads that same stored info to build the
 * drawer. If no info has been stored, the section is hidden and showDialog does nothing.
 * setBackGroundDrawable only changes the background of the outer blocked layout.
 */
package com.didi.payment.wallet.global.wallet.view.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.wallet.global.model.resp.WalletBalanceInfoResp
import com.didi.payment.wallet_cashier.R
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer

class WalletMedView @JvmOverloads constructor(context: Context) : LinearLayout(context) {
    /**
     * This is the shared state: refreshViews and showDialog both read it, and only initData writes
     * it.
     */
    private var judBlockInfo: WalletBalanceInfoResp.JudBlockInfo? = null
    private lateinit var blockedLayout: RelativeLayout
    private lateinit var totalBlockLayout: RelativeLayout
    private lateinit var totalBlockTitle: TextView
    private lateinit var totalBlockNum: TextView
    private lateinit var blockAmountLayout: RelativeLayout
    private lateinit var blockAmountTitle: TextView
    private lateinit var blockAmountNum: TextView


    /**
     * Every lateinit view is assigned here right after inflation, so all methods can use them
     * safely after construction.
     */
    init {
        inflate(context, R.layout.layout_med_block, this)
        orientation = VERTICAL
        blockedLayout = findViewById(R.id.rl_jud_blocked)
        totalBlockLayout = findViewById(R.id.rl_total_block)
        totalBlockTitle = findViewById(R.id.tv_total_block)
        totalBlockNum = findViewById(R.id.tv_total_block_num)
        blockAmountLayout = findViewById(R.id.rl_block_amount)
        blockAmountTitle = findViewById(R.id.tv_block_amount)
        blockAmountNum = findViewById(R.id.tv_block_amount_num)
    }

    /**
     * Passing null hides the whole block and turns later showDialog calls into no-ops.
     */
    fun initData(data: WalletBalanceInfoResp.JudBlockInfo?) {
        this.judBlockInfo = data

        refreshViews()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setBackGroundDrawable(drawable: Int) {
        blockedLayout.background = resources.getDrawable(drawable)
    }

    fun showDialog() {
        // This is declared before the builder so the button listener can capture it. The listener
        // only runs after the dialog is created below, so popup is set by then.
        var popup: WalletDialog? = null
        val page = judBlockInfo ?: return
        val dialog = WalletDrawer.Builder().apply {
            setTitle(page.frozenInteractiveCopy?.title)
            setContent(page.frozenInteractiveCopy?.subTitle)
            setFirstBtnText(page.frozenInteractiveCopy?.buttonName)
            setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    popup?.dismiss()
                }
            })
        }
        // cancelable = false is passed here, so the drawer's own first button is the dismissal
        // path the code sets up.
        popup = WalletDialog.configDrawer(
            context,
            dialog,
            cancelable = false
        )
        popup.show()
    }

    private fun refreshViews() {
        when {
            // If there is no info, the whole section is hidden. Otherwise all four texts are
            // filled, and null fields show as empty text.
            judBlockInfo == null -> blockedLayout.visibility = View.GONE
            else -> {
                blockedLayout.visibility = View.VISIBLE
                totalBlockTitle.text = judBlockInfo?.totalBalanceTitle
                totalBlockNum.text = judBlockInfo?.totalBalance
                blockAmountTitle.text = judBlockInfo?.blockedBalanceTotalTitle
                blockAmountNum.text = judBlockInfo?.blockedBalanceTotal
            }
        }
    }
}
