/*
 * Builds and shows bottom-drawer dialogs for a cashier flow. There are three kinds: a confirmation
 * drawer showing a name, address and clabe with an optional primary-account marker, a one-button
 * info drawer, and a drawer of bulleted tips. Each kind keeps its own WalletDialog field, so one
 * manager instance can stop a second copy of the same dialog from stacking. The confirm drawer is
 * rebuilt on every call, the info drawer is rebuilt but guarded by a flag that its dismiss
 * listener clears, and the tips drawer is built once and then reused.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.dlg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.app.AppButton
import com.didi.payment.app.AppDrawerContent
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.creditcard.global.widget.NoDoubleClickListener
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.text.WalletText

class CashierDCDlgMgr {
    /**
     * Created on the first showTipsDialog call and again for another account type (kept in
     * tipsAccountType), so later calls of the same type reuse the same dialog and content.
     */
    private var tipsDrawer: WalletDialog? = null
    private var tipsAccountType: String? = null
    private var infoDrawer: WalletDialog? = null
    /**
     * Set just before the info drawer is created and cleared only by that drawer's dismiss
     * listener.
     */
    private var isInfoDialogShowing = false

    private var confirmDrawer: WalletDialog? = null

    /**
     * The tips, confirm and info drawers are closed here. Their fields stay set, so the cached tips
     * drawer can be shown again later.
     */
    fun dismissAll() {
        tipsDrawer?.dismiss()
        confirmDrawer?.dismiss()
        infoDrawer?.dismiss()
    }

    fun showConfirmDialog(
        context: Context,
        userName: String?,
        address: String?,
        clabe: String?,
        isPrimaryAccount: Boolean?,
        showPrimaryAccount: Boolean = true,
        onCloseCallback: (() -> Unit)?,
        callback: (() -> Unit)?
    ) {
        // A second call while the drawer is visible does nothing. Once it is dismissed, the next
        // call builds a new dialog and replaces the field.
        if (confirmDrawer?.isShowing == true) {
            return
        }
        confirmDrawer = WalletDialog.createDrawer(context, false, false)
        val drawerBuilder = WalletDrawer.Builder()
        val drawer = drawerBuilder.build(context)
        // The close button runs onCloseCallback before dismissing. The confirm button runs only
        // callback, so the caller can tell the two exits apart.
        val drawerClose = drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onCloseCallback?.invoke()
                confirmDrawer?.dismiss()
            }
        })
        drawerClose.setImageResource(R.drawable.cashier_dc_icon_close)
        // Adds 8dp on every side of the close icon, which enlarges its touch area without scaling
        // the image.
        val topPad = dp2pxInt(8f)
        drawerClose.setPadding(topPad, topPad, topPad, topPad)

        drawer.addTitle(dp2pxInt(8f))
            .setText(context.getString(R.string.Fintech_Payment_page_pAPR_GvIk))
        // Null strings become empty strings and a null isPrimaryAccount becomes false, so the
        // helper always receives non-null values.
        val infoView = createConfirmInfoView(
            context,
            userName.orEmpty(),
            address.orEmpty(),
            clabe.orEmpty(),
            isPrimaryAccount ?: false,
            showPrimaryAccount
        )
        drawer.addInsertView(infoView)
        val bottom = drawer.addVerticalButtonLayout()
        val btnConfirm = AppButton(context)
        btnConfirm.setText(context.getString(R.string.Fintech_Payment_page_IqZU_gDLT))
        btnConfirm.setLevel(WalletButtonLevel.LEVEL_FIRST)
        // The caller's callback runs before the dismiss, while the dialog is still attached.
        btnConfirm.click {
            callback?.invoke()
            confirmDrawer?.dismiss()
        }
        bottom.addView(btnConfirm)
        // The content must be set before show so the drawer opens with its views in place.
        confirmDrawer?.setContentView(drawer)
        confirmDrawer?.show()
    }

    private fun createConfirmInfoView(
        context: Context,
        userName: String,
        address: String,
        clabe: String,
        isSelected: Boolean,
        showSelectPrimaryCheckBox: Boolean
    ): LinearLayout {
        val infoRootLayout = LinearLayout(context)
        infoRootLayout.orientation = LinearLayout.VERTICAL
        // The root is sized to the full screen width from UiUtils rather than to its parent, and
        // its height follows the inflated content.
        val infoParams = LinearLayout.LayoutParams(UiUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        infoRootLayout.layoutParams = infoParams
        infoRootLayout.setPadding(
            UIUtil.dp2px(20f),
            UIUtil.dp2px(26f),
            UIUtil.dp2px(20f),
            UIUtil.dp2px(20f)
        )
        infoRootLayout.removeAllViews()
        val infoView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_update_card_info_layout, infoRootLayout, false)
        infoView.findViewById<WalletText>(R.id.dlg_user_name_tv).text = userName
        infoView.findViewById<WalletText>(R.id.dlg_user_address_tv).text = address
        infoView.findViewById<WalletText>(R.id.dlg_user_clabe_tv).text = clabe
        val checkBoxContainer = infoView.findViewById<LinearLayout>(R.id.ll_set_primary_account)
        // GONE removes the primary-account row from layout entirely, so no blank space is left
        // where it would be.
        checkBoxContainer.visibility = if (showSelectPrimaryCheckBox) View.VISIBLE else View.GONE
        val statusIv = infoView.findViewById<ImageView>(R.id.status_iv)
        // The checked icon needs both flags. For example, showPrimaryAccount=false with
        // isPrimaryAccount=true leaves the row hidden and sets the unselected icon.
        if (showSelectPrimaryCheckBox && isSelected) {
            statusIv.setImageResource(R.drawable.cashier_dc_icon_check_disable)
        } else {
            statusIv.setImageResource(R.drawable.cashier_dc_icon_check_unsel)
        }
        infoRootLayout.addView(infoView)
        return infoRootLayout
    }

    /**
     * Builds the fixed-width marker for one tip row. The 8dp end margin separates it from the
     * text.
     */
    private fun createBulletPoint(context: Context): WalletText {
        val bulletPoint = WalletText(context)
        bulletPoint.text = "•"
        bulletPoint.textSize = 16f
        bulletPoint.setTextColor(ContextCompat.getColor(context, R.color.cashier_color_0C0C0D))
        val bulletParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bulletParams.marginEnd = UIUtil.dp2px(8f)
        bulletPoint.layoutParams = bulletParams
        return bulletPoint
    }

    private fun createContentText(context: Context, content: String): WalletText {
        val contentText = WalletText(context)
        contentText.text = content
        contentText.textSize = 16f
        contentText.setTextColor(ContextCompat.getColor(context, R.color.cashier_color_0C0C0D))
        // A width of 0 with weight 1 gives the text all row width left after the bullet. Long tips
        // therefore wrap beside the bullet instead of pushing past the edge.
        val contentParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        )
        contentText.layoutParams = contentParams
        return contentText
    }

    private fun createBulletItemView(
        context: Context,
        content: String,
        needMarginTop: Boolean
    ): LinearLayout {
        val itemLayout = LinearLayout(context)
        itemLayout.orientation = LinearLayout.HORIZONTAL
        val itemParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Every row except the first gets 12dp above it, which spaces consecutive tips.
        if (needMarginTop) {
            itemParams.topMargin = UIUtil.dp2px(12f)
        }

        itemLayout.layoutParams = itemParams
        itemLayout.addView(createBulletPoint(context))
        itemLayout.addView(createContentText(context, content))

        return itemLayout
    }

    private fun createTipContainer(context: Context, contents: List<String>): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = layoutParams
        layout.setPadding(UIUtil.dp2px(20f), UIUtil.dp2px(10f), UIUtil.dp2px(20f), 0)
        // Only index 0 skips the top margin. With two strings, the first sits under the
        // container's 10dp top padding and the second sits 12dp below the first.
        contents.forEachIndexed { index, content ->
            val isFirst = index == 0
            layout.addView(createBulletItemView(context, content, !isFirst))
        }
        return layout
    }

    @SuppressLint("InflateParams")
    private fun createTipsContentViewWithLocalText(context: Context): View {
        // The tip text always comes from these two string resources, in this order.
        val localContents = listOf(
            context.getString(R.string.Fintech_Payment_Withdrawal_OuJL_LyRS),
            context.getString(R.string.Fintech_Payment_Withdrawal_bkht_infz)
        )
        return createTipContainer(context, localContents)
    }

    fun showInfoDialog(context: Context, contentStr: String) {
        // A dialog window cannot be shown on an activity that is finishing or destroyed, so the
        // call returns without touching any state.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        // Only one info dialog at a time; the flag is cleared when it is dismissed
        if (isInfoDialogShowing) {
            return
        }
        // The flag is raised before the dialog is built, so a repeated call in the meantime is
        // already rejected.
        isInfoDialogShowing = true
        infoDrawer = WalletDialog.createDrawer(context, false, false)
        val drawerBuilder = AppDrawerContent.Builder()
        drawerBuilder.setTitle(contentStr)
        drawerBuilder.setFirstBtnText(context.getString(R.string.Fintech_Payment_Withdrawal_bvKp_rAYN))
        drawerBuilder.setFirstClickListener(object : DoubleCheckOnClickListener() {
            override fun doClick(v: View) {
                infoDrawer?.dismiss()
            }
        })
        val drawer = drawerBuilder.build(context)
        infoDrawer?.setContentView(drawer)
        // Clearing the flag here covers every way the drawer closes, not only the button, and lets
        // the next showInfoDialog call through.
        infoDrawer?.setOnDismissListener { _ ->
            isInfoDialogShowing = false
        }
        infoDrawer?.show()
    }

    @SuppressLint("InflateParams")
    fun showTipsDialog(activity: Activity, accountType: String = "CITI") {
        // The builder and content are chosen on the first call and again when accountType changes;
        // a call with the same accountType reuses the cached dialog.
        if (tipsDrawer == null || tipsAccountType != accountType) {
            tipsAccountType = accountType
            tipsDrawer = WalletDialog.createDrawer(activity, true, true)
            // Only the exact string "CUENTA" selects FintechDrawer.Builder. Any other value,
            // including the default, uses AppDrawerContent.Builder, and both are typed as
            // WalletDrawer.Builder.
            val drawerBuilder: WalletDrawer.Builder = if (accountType == "CUENTA") {
                FintechDrawer.Builder()
            } else {
                AppDrawerContent.Builder()
            }

            drawerBuilder.setTitle(activity.getString(R.string.Fintech_Payment_Withdrawal_LBkG_CPaB))

            val tipsView = createTipsContentViewWithLocalText(activity)
            drawerBuilder.setInsertView(tipsView)

            drawerBuilder.setFirstBtnText(activity.getString(R.string.Fintech_Payment_page_nuuN_xknJ))
            drawerBuilder.setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View) {
                    tipsDrawer?.dismiss()
                }
            })
            tipsDrawer?.setContentView(drawerBuilder.build(activity))
        }

        // These checks come after the building step, so a finishing activity can still get a
        // cached dialog that is never shown. A drawer already showing is not shown again.
        if (tipsDrawer?.isShowing == true || activity.isFinishing || activity.isDestroyed) {
            return
        }
        tipsDrawer?.show()
    }
}
