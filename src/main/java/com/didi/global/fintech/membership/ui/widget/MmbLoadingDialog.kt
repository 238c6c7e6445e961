/*
 * A loading dialog that back presses and outside touches cannot cancel. It plays a frame animation
 * in a window sized to 115 dp on each side. show() and dismiss() catch and drop any exception
 * thrown by the base Dialog.
 */
package com.didi.global.fintech.membership.ui.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ImageView

import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.utils.dp2px

class MmbLoadingDialog(private val activity: Activity) : Dialog(activity, R.style.membership_center_dialog) {
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The drawable is cast to AnimationDrawable and started, so membership_loading_anim must be an
     * animation-list resource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.membership_loading_view)
        val loadingView = findViewById<ImageView>(R.id.membership_sdk_loading_view_iv_loading)
        loadingView.setImageResource(R.drawable.membership_loading_anim)
        (loadingView.drawable as AnimationDrawable).start()
    }

    /**
     * The window size is set in onStart, once the window exists, using dp2px with the activity.
     */
    override fun onStart() {
        super.onStart()
        val window = window
        window?.setLayout(dp2px(activity, 115), dp2px(activity, 115))
    }
}
