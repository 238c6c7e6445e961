package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder

/**
 * The window that hosts every wallet dialog content: a bottom drawer (WalletDrawer), a centred
 * system dialog (WalletSystemContent), a marketing image (WalletOperationV2Content) or any view.
 * The factories set where the window sits, its size and animation; the window is laid out when
 * the dialog is first shown, and then the config listener, if any, is called.
 */
open class WalletDialog(
    context: Context,
    private val gravity: Int = Gravity.CENTER,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    @StyleRes private val animationStyle: Int = 0,
    private val fullScreen: Boolean = false,
    private val configListener: OnConfigWindowListener? = null
) : android.app.Dialog(context, R.style.WalletDialogTheme), LifecycleOwner {

    /**
     * The dialog as a LifecycleOwner: created with the dialog, resumed while shown, destroyed when
     * it is dismissed (a dialog shown again gets a new lifecycle).
     */
    private var lifecycleRegistry: LifecycleRegistry? = null

    override fun getLifecycle(): Lifecycle =
        lifecycleRegistry ?: LifecycleRegistry(this).also { lifecycleRegistry = it }

    companion object {

        /**
         * A drawer at the bottom, full width, sliding in.
         */
        @JvmStatic
        @JvmOverloads
        fun createDrawer(
            context: Context,
            cancelable: Boolean = true,
            cancelOutside: Boolean = true,
            configListener: OnConfigWindowListener? = null
        ): WalletDialog = createDrawer(context, cancelable, cancelOutside, false, configListener)

        /**
         * With fullScreen the window also covers the status bar area.
         */
        @JvmStatic
        fun createDrawer(
            context: Context,
            cancelable: Boolean,
            cancelOutside: Boolean = true,
            fullScreen: Boolean,
            configListener: OnConfigWindowListener?
        ): WalletDialog = WalletDialog(
            context, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            R.style.WalletDialogTranslateAlphaAnim, fullScreen, configListener
        ).apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelOutside)
        }

        /**
         * A dialog in the middle of the screen, 80 % of its width.
         */
        @JvmStatic
        @JvmOverloads
        fun createSystem(
            context: Context,
            cancelable: Boolean = true,
            cancelOutside: Boolean = true,
            configListener: OnConfigWindowListener? = null
        ): WalletDialog = WalletDialog(
            context, Gravity.CENTER, UiUtils.percentIntSize(600), ViewGroup.LayoutParams.WRAP_CONTENT,
            0, false, configListener
        ).apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelOutside)
        }

        /**
         * A marketing dialog in the middle, as large as its content.
         */
        @JvmStatic
        @JvmOverloads
        fun createOperation(
            context: Context,
            cancelable: Boolean = false,
            cancelOutside: Boolean = false
        ): WalletDialog = create(
            context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            cancelable, cancelOutside
        )

        /**
         * A centred dialog of the given size (px, or MATCH_PARENT = -1 / WRAP_CONTENT = -2).
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            width: Int,
            height: Int,
            cancelable: Boolean = true,
            canceledOnTouchOutside: Boolean = true
        ): WalletDialog = WalletDialog(context, Gravity.CENTER, width, height).apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }

        /**
         * A drawer dialog showing what the builder builds.
         */
        @JvmStatic
        @JvmOverloads
        fun configDrawer(
            context: Context,
            builder: ViewBuilder,
            cancelable: Boolean = true,
            cancelOutside: Boolean = true,
            configListener: OnConfigWindowListener? = null
        ): WalletDialog = createDrawer(context, cancelable, cancelOutside, configListener).also { dialog ->
            builder.build(context)?.let { dialog.setContentView(it) }
        }

        /**
         * A system dialog showing what the builder builds.
         */
        @JvmStatic
        @JvmOverloads
        fun configSystem(
            context: Context,
            builder: ViewBuilder,
            cancelable: Boolean = true,
            cancelOnTouchOutside: Boolean = true
        ): WalletDialog = createSystem(context, cancelable, cancelOnTouchOutside).also { dialog ->
            builder.build(context)?.let { dialog.setContentView(it) }
        }

        /**
         * A dialog of the given size, gravity and window animation, whose view is made with the
         * dialog's own context.
         */
        @JvmStatic
        fun configCustomView(
            context: Context,
            viewCreator: (Context) -> View,
            width: Int,
            height: Int,
            gravity: Int,
            cancelable: Boolean,
            canceledOnTouchOutside: Boolean,
            @StyleRes animationStyle: Int
        ): WalletDialog = WalletDialog(context, gravity, width, height, animationStyle).also { dialog ->
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setContentView(viewCreator(dialog.context))
        }
    }

    override fun onStart() {
        super.onStart()
        (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStop() {
        (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleRegistry = null
        super.onStop()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val window = window ?: return
        window.setGravity(gravity)
        window.setLayout(width, height)
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle)
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        configListener?.onConfig(window)
    }
}
