/*
 * A centered loading dialog that shows a brand image above a frame-by-frame spinner, sized to a
 * fixed 115dp square. Touches outside the dialog do not dismiss it.
 */
package com.didi.payment.auth.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.payment.auth.R

class FinAuthLoadingDialog(private val activity: Activity) :
        Dialog(activity, R.style.global_cashier_center_dialog) {

    init {
        setCanceledOnTouchOutside(false)
        // Must be requested before the content view is set, which happens later in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val lay = window?.attributes
        lay?.windowAnimations = R.style.dialog_anim_style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.global_cashier_loading_view)
        val ivTitle = findViewById<ImageView>(R.id.merchant_sdk_loading_view_iv_title)
        ivTitle.setImageResource(R.drawable.global_cashier_loading_99_brand_ic)

        val ivLoading = findViewById<ImageView>(R.id.merchant_sdk_loading_view_iv_loading)
        ivLoading.setImageResource(R.drawable.global_cashier_loading_anim)
        // The cast throws if the drawable set above is not an AnimationDrawable.
        val rocketAnimation = ivLoading.drawable as AnimationDrawable
        rocketAnimation.start()
    }

    override fun onStart() {
        super.onStart()
        // The size is applied in onStart, once the window exists, so it replaces the size the
        // theme gives the window; it is reapplied on each show.
        val contentWidth = activity.dp2px(115)
        val contentHeight = activity.dp2px(115)
        window?.setLayout(contentWidth, contentHeight)
    }
}
