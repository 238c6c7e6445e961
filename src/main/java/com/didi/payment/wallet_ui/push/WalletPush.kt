/*
 * Shows a banner at the top of an Activity's content frame and removes it later. The companion
 * show finds the host and its content frame, then builds a push whose constructor lets the config
 * style the container and its three children. The instance show fills in colour, logo, text and
 * operation, adds the push to the frame, slides it in once laid out and schedules hideRunnable.
 * dismiss runs from that timer or from a tap: it cancels the timer, slides up and removes the view
 * when the animation ends.
 */
package com.didi.payment.wallet_ui.push

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.config.IWalletPushConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Message that slides in at the top of an Activity, stays for the config's time and slides out:
 * logo and text, plus a close icon (CLOSE) or an arrow (ROUTE; a tap on the push goes to the
 * listener); INFO has no icon. Styled by IWalletPushConfig (an app may register its own through
 * DRouter).
 */
open class WalletPush(context: Context) : LinearLayout(context) {

    companion object {
        /**
         * Read once when the companion loads. Replacing it affects only pushes built afterwards,
         * because each instance copies it into config while it is constructed.
         */
        var globalConfig: IWalletPushConfig =
            DRouter.build(IWalletPushConfig::class.java).service ?: object : IWalletPushConfig {}

        /**
         * Shows a push on the activity (the top one when null); null when there is none.
         */
        @JvmStatic
        @JvmOverloads
        fun show(
            activity: Activity?,
            @WalletPushType type: Int,
            text: CharSequence?,
            @WalletPushOperation operation: Int = WalletPushOperation.INFO,
            listener: OnClickListener? = null
        ): WalletPush? {
            // The given Activity wins, otherwise the top one from UiUtils. With neither, nothing
            // is shown.
            val host = activity ?: UiUtils.getValidTopActivity() ?: return null
            val parent = host.findViewById<ViewGroup>(android.R.id.content) ?: return null
            return WalletPush(host).also { it.show(parent, type, text, operation, listener) }
        }
    }

    /**
     * initConfig runs during the base constructor, so a subclass override runs before that
     * subclass's own properties are initialized.
     */
    val config: IWalletPushConfig = initConfig(globalConfig)

    private val ivLogo: ImageView = AppCompatImageView(context)
    private val tvContent = WalletText(context)
    private val ivOperation: ImageView = AppCompatImageView(context)
    /**
     * Kept as one instance so that dismiss can cancel exactly the callback that show posted.
     */
    private val hideRunnable = Runnable { dismiss() }

    init {
        config.configPush(this)
        config.configLogo(ivLogo)
        config.configText(tvContent)
        config.configOperation(ivOperation)
        addView(ivLogo)
        addView(tvContent)
        addView(ivOperation)
    }

    open fun initConfig(originConfig: IWalletPushConfig): IWalletPushConfig = originConfig

    fun show(
        parent: ViewGroup,
        @WalletPushType type: Int,
        text: CharSequence?,
        @WalletPushOperation operation: Int,
        listener: OnClickListener?
    ) {
        background = ColorDrawable(config.getPushBgColor(type))
        ivLogo.setImageResource(config.getPushLogoRes(type))
        tvContent.text = text
        // CLOSE listens on the icon only and hands the icon to the listener. ROUTE makes the whole
        // push tappable and hands over the push itself. Either tap dismisses first.
        when (operation) {
            WalletPushOperation.CLOSE -> {
                ivOperation.setImageResource(config.getClosRes())
                ivOperation.setOnClickListener {
                    dismiss()
                    listener?.onClick(it)
                }
            }
            WalletPushOperation.ROUTE -> {
                ivOperation.setImageResource(config.getRouteRes())
                setOnClickListener {
                    dismiss()
                    listener?.onClick(it)
                }
            }
            else -> ivOperation.visibility = View.GONE
        }
        parent.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setPadding(paddingLeft, paddingTop + UiUtils.getStatusBarHeight(), paddingRight, paddingBottom)
        // Height is still zero before layout, so the push is first parked a full screen height up.
        // The posted block runs after layout and restarts from exactly its own height, e.g. -120
        // px sliding to 0.
        translationY = -UiUtils.getScreenHeight().toFloat()
        post {
            translationY = -height.toFloat()
            animate().translationY(0f).setDuration(config.getAnimTime()).start()
        }
        // Counted from show, not from the end of the slide-in: with a 300 ms animation and a 3000
        // ms stay, dismiss runs after 3300 ms.
        postDelayed(hideRunnable, config.getAnimTime() + config.getStayTime(operation))
    }

    fun dismiss() {
        removeCallbacks(hideRunnable)
        // Not in a parent, so there is nothing to animate.
        val parent = parent as? ViewGroup ?: return
        animate().translationY(-height.toFloat()).setDuration(config.getAnimTime())
            .withEndAction { parent.removeView(this) }.start()
    }
}
