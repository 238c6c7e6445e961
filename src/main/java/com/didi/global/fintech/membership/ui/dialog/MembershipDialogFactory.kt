/*
 * Builds and shows membership pop-ups described by a PopUpDisplay. getType picks the layout and
 * getConfig picks a plain or custom config from the same PopUpDisplay. showDialog then sends both
 * to one of four private builders, and only when the type and the config class agree. Each builder
 * creates a drawer or system WalletDialog, takes the first callback of each button kind from the
 * varargs, fills the content, sets it as the content view and shows it. Plain configs are laid out
 * field by field. Custom configs hand the listeners, the dialog and a host view to
 * config.container, and its data is bound from the window-config listener.
 */
package com.didi.global.fintech.membership.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.utils.dp2px
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.fintech.FintechSystemContent
import com.didi.payment.wallet_ui.dialog.OnConfigWindowListener
import com.didi.payment.wallet_ui.dialog.WalletDialog

object MembershipDialogFactory {

    /**
     * Layout kinds; in showDialog the custom variants pair only with WalletDialogCustomConfig and
     * the others only with WalletDialogConfig.
     */
    @Suppress("NestedBlockDepth")
    enum class TYPE {
        // System default style dialog
        CENTER,
        // Bottom drawer style dialog
        BOTTOM,
        // Bottom drawer style  dialog
        // use custom style dialog
        BOTTOM_CUSTOM,
        // System default style dialog
        // use custom style dialog
        CENTER_CUSTOM;

        /**
         * True only for CENTER_CUSTOM and BOTTOM_CUSTOM.
         */
        fun isCustom() =
            this == CENTER_CUSTOM || this == BOTTOM_CUSTOM
    }

    /**
     * A null popUpDisplay makes the check null == true, which is false, so it falls to
     * WalletDialogConfig.newInstance(null).
     */
    fun getConfig(popUpDisplay: PopUpDisplay?): MembershipDialogBaseConfig =
        if (popUpDisplay?.customDialog() == true) {
            WalletDialogCustomConfig.newInstance(popUpDisplay)
        } else {
            WalletDialogConfig.newInstance(popUpDisplay)
        }

    /**
     * A null PopUpDisplay, a null style or an unknown style gives BOTTOM. CENTER_CUSTOM is never
     * returned, so a center pop-up whose getConfig result is a custom config matches no branch in
     * showDialog and shows nothing.
     */
    fun getType(popUpDisplay: PopUpDisplay?): TYPE = when (popUpDisplay?.style) {
        // bottom sheet style
        PopUpDisplay.TYPE_BOTTOM -> {
            // popUpDisplay is non-null here because its style matched a constant.
            if (popUpDisplay.customDialog()) {
                TYPE.BOTTOM_CUSTOM
            } else {
                TYPE.BOTTOM
            }
        }
        // centered alert style
        PopUpDisplay.TYPE_CENTER -> TYPE.CENTER
        else -> TYPE.BOTTOM
    }

    /**
     * The default of a single null callback makes every firstOrNull lookup in the builders return
     * null, so button clicks reach no listener.
     */
    @Suppress("SpreadOperator")
    fun showDialog(
        context: Context,
        type: TYPE,
        config: MembershipDialogBaseConfig,
        vararg callbacks: WalletButtonClickListener? = arrayOf<WalletButtonClickListener?>(null)
    ) {
        // Both the type and the runtime config class must match; any other pair reaches the else
        // branch and no dialog is created.
        when {
            type == TYPE.BOTTOM && config is WalletDialogConfig ->
                showDrawerDialog(
                    context, config, *callbacks
                )
            type == TYPE.BOTTOM_CUSTOM && config is WalletDialogCustomConfig ->
                showCustomDrawerDialog(
                    context, config, *callbacks
                )
            type == TYPE.CENTER && config is WalletDialogConfig ->
                showSystemDialog(
                    context, config, *callbacks
                )
            type == TYPE.CENTER_CUSTOM && config is WalletDialogCustomConfig ->
                showCustomSystemDialog(
                    context, config, *callbacks
                )
            else -> {
                // ignore
            }
        }
    }

    @Suppress("SpreadOperator")
    private fun showDrawerDialog(
        context: Context,
        config: WalletDialogConfig,
        vararg callbacks: WalletButtonClickListener?
    ): WalletDialog {
        val dialog = WalletDialog.createDrawer(context, false, false)
        val drawer = FintechDrawer.Builder().build(context)
        // btn click callback
        val closeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.CLOSE }
        val positiveCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.POSITIVE }
        val negativeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.NEGATIVE }
        // show top pic
        val topPicView = createTopPicView(config, context)
        // add close button
        val drawerBuilder = if (config.showCloseIcon) drawer else null
        // The close button is added before the top picture and is told whether one exists. With
        // showCloseIcon false, drawerBuilder is null and no close button is added.
        drawerBuilder?.addCloseBtn(topPicView != null) {
            closeCB?.onBtnClick(it!!, dialog)
        }
        drawer.addExtraView(topPicView)
        // add title
        config.title(context)?.let {
            // The title and the subtitle are added only when the config returns text for them.
            drawer.addTitle().apply { gravity = Gravity.CENTER }.setText(it)
        }
        // add content
        config.subTitle(context)?.let {
            drawer.addContent(dp2px(drawer, 8)).setText(it)
        }
        // add pos - neg btn
        val btn = drawer.addVerticalButtonLayout()

        config.positiveText(context)?.let {
            btn.addWalletLoadingButton(it, config.posHighLight) { view ->
                positiveCB?.onBtnClick(view!!, dialog)
            }
        }
        config.negativeText(context)?.let {
            btn.addWalletLoadingButton(it, config.negHighLight) { view ->
                negativeCB?.onBtnClick(view!!, dialog)
            }
        }
        // The view tree is complete before setContentView and show, so the dialog opens fully
        // built.
        dialog.setContentView(drawer)
        dialog.show()
        return dialog
    }

    @Suppress("SpreadOperator")
    private fun showCustomDrawerDialog(
        context: Context,
        config: WalletDialogCustomConfig,
        vararg callbacks: WalletButtonClickListener?
    ): WalletDialog {
        // Binding config.data is left to this window-config callback, not done during the build
        // below.
        val dialog = WalletDialog.createDrawer(context, false, false,
            object : OnConfigWindowListener {
                override fun onConfig(window: Window) {
                    config.container?.bindData(config.data)
                }
            })
        val drawer = FintechDrawer.Builder().build(context)
        // btn click callback
        val closeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.CLOSE }
        val positiveCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.POSITIVE }
        val negativeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.NEGATIVE }
        // bind listener to data container
        config.container?.bindListener(closeCB, positiveCB, negativeCB)
        config.container?.bindDialog(dialog)
        // add container view
        config.container?.viewHolder(drawer)?.build(context)?.let {
            drawer.addInsertView(it)
        }
        dialog.setContentView(drawer)
        dialog.show()
        return dialog
    }

    @Suppress("SpreadOperator")
    private fun showSystemDialog(
        context: Context,
        config: WalletDialogConfig,
        vararg callbacks: WalletButtonClickListener?
    ): WalletDialog {
        val dialog = WalletDialog.createSystem(context, false, false)
        // btn click callback
        val positiveCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.POSITIVE }
        val negativeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.NEGATIVE }

        // The system layout has no close button, so only the positive and negative callbacks are
        // looked up.
        val systemViewBuilder = FintechSystemContent.Builder()
        systemViewBuilder.setTitle(config.title(context))
        systemViewBuilder.setContent(config.subTitle(context))
        systemViewBuilder.setFirstBtnHighlight(config.posHighLight)
        systemViewBuilder.setFirstBtnType(2)
        systemViewBuilder.setSecondBtnHighlight(config.negHighLight)
        systemViewBuilder.setSecondBtnType(2)
        systemViewBuilder.setFirstBtnText(config.positiveText(context))
        systemViewBuilder.setSecondBtnText(config.negativeText(context))
        // The positive callback is bound to the first button and the negative callback to the
        // second, matching the text and highlight set above.
        systemViewBuilder.setFirstClickListener { view ->
            positiveCB?.onBtnClick(view!!, dialog)
        }
        systemViewBuilder.setSecondClickListener { view ->
            negativeCB?.onBtnClick(view!!, dialog)
        }
        dialog.setContentView(systemViewBuilder.build(context))
        dialog.show()
        return dialog
    }

    @Suppress("SpreadOperator")
    private fun showCustomSystemDialog(
        context: Context,
        config: WalletDialogCustomConfig,
        vararg callbacks: WalletButtonClickListener?
    ): WalletDialog {
        val dialog = WalletDialog.createSystem(context, false, false,
            object : OnConfigWindowListener {
                override fun onConfig(window: Window) {
                    config.container?.bindData(config.data)
                }
            })
        // The system content is built empty; the container's view is then added to it as a child
        // with addView.
        val view = FintechSystemContent.Builder().build(context)
        // btn click callback
        val closeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.CLOSE }
        val positiveCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.POSITIVE }
        val negativeCB: WalletButtonClickListener? = callbacks.firstOrNull { it?.type() == WalletButtonClickListener.NEGATIVE }
        // bind listener to data container
        config.container?.bindListener(closeCB, positiveCB, negativeCB)
        config.container?.bindDialog(dialog)
        // add container view
        config.container?.viewHolder(view)?.build(context)?.let {
            view.addView(it)
        }
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    fun createTopPicView(config: WalletDialogConfig, context: Context): View? {
        // A null or empty topPic returns null and no picture is shown. Otherwise it builds a 130
        // by 130 dp image, centred horizontally, with a 20 dp top margin and a 10 dp bottom
        // margin. FIT_XY stretches the loaded image to fill that square.
        return if (!config.topPic.isNullOrEmpty()) {
            ImageView(context).apply imageView@{
                layoutParams = LinearLayout.LayoutParams(dp2px(this, 130), dp2px(this, 130)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dp2px(this@imageView, 20)
                    bottomMargin = dp2px(this@imageView, 10)
                }
                scaleType = ImageView.ScaleType.FIT_XY
                GlideUtils.with2load2into(context, config.topPic, this)
            }
        } else {
            null
        }
    }

    @Suppress("SpreadOperator")
    suspend fun showDialogSuspend (
        context: Context,
        type: TYPE,
        config: MembershipDialogBaseConfig
    ) {
    }
}
