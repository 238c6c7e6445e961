/*
 * Shows a dialog listing nearby addresses from the alert entity, keeps one row selected and
 * reports the outcome through the callback. onCreate wires the two buttons and fills the list,
 * which preselects the first row, and row taps then move the selection. Confirm switches the
 * address only when the chosen row is not the first one. onShow reads the current selection to
 * register a retain strategy keyed by its poi id, and each user action is tracked.
 */
package com.didi.soda.home.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.app.nova.skeleton.dialog.Dialog
import com.didi.app.nova.skeleton.dialog.TransformAnimation
import com.didi.soda.address.omega.AddressOmegaHelper
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.ComposeActionEntity
import com.didi.soda.customer.foundation.rpc.entity.address.AddressAlertInfoEntity
import com.didi.soda.home.manager.AddressStartSceneDataManager
import com.didi.soda.manager.CustomerManagerLoader

import manager.HomeBusinessBRBinderLogic

class AddressNearbyDialog(val alertInfo: AddressAlertInfoEntity) : Dialog() {

    private lateinit var container: LinearLayout
    /**
     * Holds the single highlighted row and stays null only when the alert list is null or empty,
     * so confirm then changes nothing.
     */
    private var selectedItem: AddressNearbyItem? = null
    /**
     * Both buttons invoke it with true before dismissing, so the flag does not tell cancel from
     * confirm.
     */
    var callback: ((Boolean) -> Unit)? = null

    override fun onCreate(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val layout = layoutInflater.inflate(R.layout.customer_dialog_nearly_address_confirm_layout, container, false)
        val cancel: TextView = layout.findViewById(R.id.customer_address_dialog_cancel)
        val confirm: TextView = layout.findViewById(R.id.customer_address_dialog_confirm)

        cancel.setOnClickListener {
            callback?.invoke(true)
            dismiss()
            AddressOmegaHelper.trackNearbyDialogClick(selectedItem?.entity?.address?.poi, 3)
        }

        confirm.setOnClickListener {
            callback?.invoke(true)
            // Position 0 is the preselected first row, so leaving it unchanged skips
            // updateAddress, while picking the third row (position 2) passes its address on.
            if (selectedItem != null && selectedItem?.position != 0) {
                selectedItem?.entity?.address?.let { CustomerManagerLoader.getManager(HomeBusinessBRBinderLogic::class.java).updateAddress(it, 12) }
            }
            dismiss()
            AddressOmegaHelper.trackNearbyDialogClick(selectedItem?.entity?.address?.poi, 2)
        }

        // Must be assigned before populateList, which reads this lateinit container when it
        // creates each row.
        this.container = layout.findViewById(R.id.customer_address_dialog_scroll_container)
        populateList()
        return layout
    }

    private fun populateList() {
        alertInfo.list?.forEachIndexed { index, entity ->
            val item = AddressNearbyItem(container, index).apply {
                // The flags mark the first and last rows: in a three-item list, index 0 gets
                // first=true and index 2 gets last=true.
                bind(entity, index == 0, index + 1 == alertInfo.list?.size)
                if (index == 0) {
                    selectedItem = this
                    setSelected(true)
                }
            }
            item.setOnItemClickListener {
                // Tapping the row that is already selected does nothing, so no duplicate tracking
                // event is sent.
                if (selectedItem != item) {
                    selectedItem?.setSelected(false)
                    selectedItem = item
                    item.setSelected(true)
                    AddressOmegaHelper.trackNearbyDialogClick(selectedItem?.entity?.address?.poi, 1)
                }
            }
        }
    }

    override fun getEnterAnimation(): TransformAnimation? {
        return null
    }

    override fun getExitAnimation(): TransformAnimation? {
        return null
    }

    override fun onDismiss() {

    }

    override fun onShow() {
        AddressOmegaHelper.trackNearbyDialogShow()
        // Before any tap this is the first row's poi id; a missing id becomes empty and is
        // skipped, as is the literal string null.
        val poiId = selectedItem?.entity?.address?.poi?.poiId ?: ""
        if (poiId.isNotEmpty() && poiId != "null") {
            val strategy = buildAddressNearbyDialogShownStrategy(poiId)
            AddressStartSceneDataManager.Companion.getInstance().addStrategy(strategy)
        }
    }

    override fun onDestroy() {

    }

    companion object {
        const val TAG = "AddressNearbyDialog"

        /**
         * The unique id joins TAG and the poi id with a plus, so poi id abc gives
         * AddressNearbyDialog+abc.
         */
        fun buildAddressNearbyDialogShownStrategy(poiId: String): ComposeActionEntity.RetainInfo.Strategy {
            val strategy = ComposeActionEntity.RetainInfo.Strategy()
            strategy.setNum(1)
            strategy.setCycle(7)
            strategy.setUniqueId(TAG + "+" + poiId)
            return strategy
        }
    }
}
