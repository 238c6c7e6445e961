/*
 * Shows a full-screen bottom drawer that lists login options and operate options from a
 * LoginTypeResp.OtherOption, with each row reporting its choice through a listener. show builds
 * the drawer and inflates the content layout through viewHolder, which assigns the title and the
 * two container views. populateOptions then fills those containers with LoginItem and OperateItem
 * rows. The dialog field is shared so that the close button and every row can dismiss the drawer
 * before calling their listener.
 */
package com.didi.global.fintech.membership.view.biometric

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder

class BiometricBottomOptionDialog {

    /**
     * Held so the close button and each row's click handler can dismiss the drawer; it is null
     * until show assigns it.
     */
    var dialog: WalletDialog? = null
    /**
     * These three views are assigned only when the builder returned by viewHolder runs;
     * populateOptions reads them, so it throws UninitializedPropertyAccessException if called
     * before that.
     */
    lateinit var mTitle: TextView
    lateinit var mLoginGroup: ViewGroup
    lateinit var mOperateGroup: ViewGroup

    fun show(
        context: Context,
        data: LoginTypeResp.OtherOption?,
        loginListener: LoginClickListener?,
        operateListener: OperateClickListener?,
        closeClickListener: CloseClickListener?
    ) {
        dialog = WalletDialog.createDrawer(
            context, true,
            fullScreen = true
        ) {

            populateOptions(context, data, loginListener, operateListener)

        }

        val d = FintechDrawer.Builder()
            .build(context)

        // A null hasClose counts as false, so the close button is added only when the flag is
        // explicitly true; it dismisses the drawer before notifying the listener.
        if (data?.hasClose == true) {
            d.addCloseBtn {
                dialog?.dismiss()
                closeClickListener?.onClick()
            }
        }

        // Building here inflates the content layout and assigns mTitle, mLoginGroup and
        // mOperateGroup; a null build result inserts no view.
        viewHolder(d).build(context)?.let {
            d.addInsertView(it)
        }

        dialog?.setContentView(d)

        dialog?.show()
    }

    fun populateOptions(
        context: Context,
        data: LoginTypeResp.OtherOption?,
        loginListener: LoginClickListener?,
        operateListener: OperateClickListener?
    ) {
        mTitle.content(data?.title)

        // A null data or null loginOptions hides the group, while an empty list leaves it visible
        // with no rows; rows are appended without removing existing children.
        if (data != null && data.loginOptions != null) {
            for (option in data.loginOptions!!) {
                val view = LoginItem.newInstance(context, mLoginGroup)
                mLoginGroup.addView(view.root)
                view.bindData(dialog, option, loginListener)
            }
        } else {
            mLoginGroup.gone()
        }

        if (data?.operateOptions != null) {
            for (option in data.operateOptions!!) {
                val view = OperateItem.newInstance(context, mOperateGroup)
                mOperateGroup.addView(view.root)
                view.bindData(dialog, option, operateListener)
            }
        } else {
            mOperateGroup.gone()
        }
    }

    /**
     * Inflates with attachToRoot false so viewGroup supplies only layout parameters; show inserts
     * the returned view itself.
     */
    fun viewHolder(viewGroup: ViewGroup): ViewBuilder = ViewBuilder { context ->
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.fnt_mmb_ui_dialog_biometric_operation, viewGroup, false
            )
        mTitle = view.findViewById(R.id.drawer_title)
        mLoginGroup = view.findViewById(R.id.ll_login_container)
        mOperateGroup = view.findViewById(R.id.ll_operate_container)
        view
    }


    interface LoginClickListener {
        fun onClick(data: LoginTypeResp.LoginOption)
    }

    interface OperateClickListener {
        fun onClick(data: LoginTypeResp.OperateOption)
    }

    interface CloseClickListener {
        fun onClick()
    }

    class LoginItem(val root: View) {
        val icon = root.findViewById<ImageView>(R.id.iv_icon)
        val title = root.findViewById<TextView>(R.id.tv_title)

        companion object {
            fun newInstance(
                context: Context,
                parent: ViewGroup
            ): LoginItem {
                // Inflated unattached because populateOptions adds root to the parent itself.
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.fnt_mmb_ui_dialog_biometric_item_login,
                        parent, false
                    )

                return LoginItem(view)
            }
        }

        fun bindData(
            dialog: WalletDialog?,
            data: LoginTypeResp.LoginOption,
            listener: LoginClickListener?
        ) {
            title.content(data.title)
            icon.load(data.icon)

            // Dismisses the drawer first, then passes this option to the listener; with a null
            // listener a click only dismisses.
            root.click {
                dialog?.dismiss()
                listener?.onClick(data)
            }
        }
    }

    /**
     * Works like LoginItem but shows only a title, with no icon.
     */
    class OperateItem(val root: View) {
        val title = root.findViewById<TextView>(R.id.tv_title)

        companion object {
            fun newInstance(
                context: Context,
                parent: ViewGroup
            ): OperateItem {
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.fnt_mmb_ui_dialog_biometric_item_operate,
                        parent, false
                    )

                return OperateItem(view)
            }
        }

        fun bindData(
            dialog: WalletDialog?,
            data: LoginTypeResp.OperateOption,
            listener: OperateClickListener?
        ) {
            title.content(data.title)

            root.click {
                dialog?.dismiss()
                listener?.onClick(data)

            }
        }
    }
}
