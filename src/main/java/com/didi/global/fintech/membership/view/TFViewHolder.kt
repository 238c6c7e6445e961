/*
 * Supplies the view placed inside the result popup. getInstance picks the holder type from the
 * popup's content. bindData stores the popup so that bindBtn can turn each indexed button into a
 * clickable FintechLoadingButton. Until bindData has stored a popup, bindBtn hides every button.
 */
package com.didi.global.fintech.membership.view

import android.view.View
import android.view.ViewGroup
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.gone
import java.io.Serializable

abstract class TFViewHolder(){
    var data: PopUpDisplay? = null
    /**
     * Carries an optional cell value back to the click listener; TerminalFragment saves the cell
     * only when this value is non-empty.
     */
    data class Extra(val cell: String? = null): Serializable
    abstract fun root(): View

    open fun bindData(popUp: PopUpDisplay?, listener: (Prompt, Extra?) -> Unit){
        data = popUp
    }

    open fun updateLoading(loading: Boolean){}

    fun bindBtn(index: Int, btn: FintechLoadingButton, listener: (Prompt, Extra?) -> Unit){
        // If data is null or has no button at index, btn is hidden; for example, index 1 with a
        // single button hides btn.
        data?.buttons?.getOrNull(index)?.let { prompt ->
            btn.text = prompt.text
            // 1: highlighted button, 2: normal button
            btn.level = if (prompt.highlight == true){
                1
            }else{
                2
            }
            // Clicks from these buttons send no Extra, so TerminalFragment finishes without saving
            // a cell.
            btn.click { listener(prompt, null) }
        } ?: btn.gone()
    }

    companion object{
        fun getInstance(parent: ViewGroup, popUpDisplay: PopUpDisplay?): TFViewHolder?{
            // inputBox is checked first, so a popup with both an input box and buttons gets the
            // input holder.
            return if (popUpDisplay?.inputBox != null){
                TFInputBtnViewHolder.newInstance(parent)
            }else if (popUpDisplay?.buttons.isNullOrEmpty().not()){
                TFBtnViewHolder.newInstance(parent)
            }else null
        }
    }
}
