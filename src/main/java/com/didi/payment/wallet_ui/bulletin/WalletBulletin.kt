package com.didi.payment.wallet_ui.bulletin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletBulletinConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Notice row inside a page: logo, text and an operation icon, styled by IWalletBulletinConfig
 * (an app may register its own through DRouter). With a CLOSE operation a tap on the icon hides
 * the row, with ROUTE it is left to the listener, with NONE the icon is hidden.
 */
open class WalletBulletin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        var globalConfig: IWalletBulletinConfig =
            DRouter.build(IWalletBulletinConfig::class.java).service ?: object : IWalletBulletinConfig {}
    }

    val config: IWalletBulletinConfig = initConfig(globalConfig)

    private val ivLogo: ImageView = AppCompatImageView(context)
    private val tvContent = WalletText(context)
    private val ivOperation: ImageView = AppCompatImageView(context)

    init {
        config.configBulletin(this)
        config.configLogo(ivLogo)
        config.configText(tvContent)
        config.configOperation(ivOperation)
        addView(ivLogo)
        addView(tvContent)
        addView(ivOperation)
    }

    open fun initConfig(originConfig: IWalletBulletinConfig): IWalletBulletinConfig = originConfig

    fun setBulletin(
        @WalletBulletinType type: Int,
        text: CharSequence?,
        @WalletBulletinOperation operation: Int = WalletBulletinOperation.NONE,
        listener: OnClickListener? = null
    ) {
        config.configBulletinType(this, type, ivLogo, tvContent, ivOperation, operation)
        tvContent.text = text
        ivOperation.visibility = if (operation == WalletBulletinOperation.NONE) View.GONE else View.VISIBLE
        ivOperation.setOnClickListener {
            if (operation == WalletBulletinOperation.CLOSE) {
                visibility = View.GONE
            }
            listener?.onClick(it)
        }
    }
}
