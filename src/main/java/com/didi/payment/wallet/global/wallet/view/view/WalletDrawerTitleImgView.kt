/*
 * Renders a drawer's header: a title, an image loaded from a URL, and a close button. setData
 * picks the title source and sets whether the close button shows. setCloseClickListener registers
 * a handler that checks that visibility each time a click arrives. Both methods work on views
 * found after the layout is inflated in init.
 */
package com.didi.payment.wallet.global.wallet.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet_ui.text.WalletText

class WalletDrawerTitleImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflate(context, R.layout.fin_title_image_view, this)
    }

    /**
     * These lookups come after init in the file, so the inflated children already exist when they
     * run.
     */
    private val titleText = findViewById<WalletText>(R.id.tv_fin_title)
    private val pictureImage = findViewById<ImageView>(R.id.iv_fin_image)
    private val closeButton = findViewById<ImageView>(R.id.iv_btn_close)

    fun setCloseClickListener(block: View.OnClickListener?) {
        // The visibility check is made per click, so hiding the button through setData also mutes
        // the listener.
        closeButton.click { clickIfVisible(block, it) }
    }

    fun setData(data: WalletPopUpWindowResp.Data?) {
        // INVISIBLE keeps the button's space in the layout, so the title position stays the same
        // with or without a close button.
        closeButton.visibility = if (data?.hasClose == true) View.VISIBLE else View.INVISIBLE

        // A blank plain title counts as absent, so rich text is used instead.
        val title = data?.title?.ifBlank { null }
        if (title != null) {
            titleText.text = title
            GlideUtils.with2load2into(pictureImage.context, data?.pictureUrl, pictureImage)
        } else {
            // The empty fallback clears any earlier title when neither title source is set.
            titleText.text = data?.titleRichText?.getCharSequenceText(null) ?: ""
            GlideUtils.with2load2into(pictureImage.context, data?.pictureUrl, pictureImage)
        }
    }

    private fun clickIfVisible(block: View.OnClickListener?, v: View) {
        if (v.visibility == View.VISIBLE) {
            block?.onClick(v)
        }
    }
}
