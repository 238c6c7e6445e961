/*
 * Horizontal, vertically centered row of navigation-bar side items, created and styled by a shared
 * configuration. The no-argument add methods build an icon or a text button through config, append
 * it in call order and return it. The overloads wrap those methods and then fill in the image or
 * text and a click listener.
 */
package com.didi.payment.wallet_ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.config.INavigationSizeContentConfig
import com.didi.payment.wallet_ui.text.WalletText

class NavigationSideContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                                      defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {



    lateinit var config: INavigationSizeContentConfig

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // config is read from WalletTopNavigationBar.globalConfig at construction, so replacing it
        // later only affects items added after the change.
        config = WalletTopNavigationBar.globalConfig
    }

    /**
     * 添加icon
     */
    fun addIcon(): ImageView {
        val imageView = config.createImageView(context)
        addView(imageView)
        return imageView
    }

    /**
     * 添加按钮
     */
    fun addTextButton(): WalletText {
        // configTextButton styles the button after it is created and before it is added.
        val textButton = config.createTextButton(context)
        config.configTextButton(textButton)
        addView(textButton)
        return textButton
    }

    fun addIcon(@DrawableRes imgRes: Int = -1, imgUrl: String? = null, imgClick: OnClickListener? = null): ImageView {
        val imageView = addIcon()
        // imgRes takes priority over imgUrl; with neither, the view keeps what
        // config.createImageView gave it.
        if (imgRes != -1) {
            imageView.setImageResource(imgRes)
        } else if (!imgUrl.isNullOrEmpty()) {
            GlideUtils.with2load2into(imageView.context, imgUrl, imageView)
        }
        // Passing a null imgClick clears the click listener.
        imageView.setOnClickListener(imgClick)
        return imageView
    }

    fun addTextButton(content: CharSequence? = null, click: OnClickListener? = null): WalletText =
            addTextButton().apply {
                text = content
                setOnClickListener(click)
            }


}
