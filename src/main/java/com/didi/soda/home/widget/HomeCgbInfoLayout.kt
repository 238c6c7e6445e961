/*
 * Builds a compound view that inflates its own layout into itself and shows a title, subtitle,
 * image and button from a CgbInfoEntity. Every constructor calls init, which caches the child
 * views so that setDate can fill them later. A button click forwards the entity's url to the
 * caller's listener.
 */
package com.didi.soda.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.go_design.widget.button.GOButton
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.RoundImageView

class HomeCgbInfoLayout : ConstraintLayout {

    fun interface OnCgbClickListener {

        fun onClick(url: String?)

    }

    private var title: GOTextView? = null
    private var subTitle: GOTextView? = null
    private var image: RoundImageView? = null
    private var button: GOButton? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    /**
     * Inflating with this view as the root attaches the children directly, so findViewById on this
     * view finds them.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.customer_widget_home_cgb_info, this)
        title = findViewById(R.id.customer_tv_home_cgb_title)
        subTitle = findViewById(R.id.customer_tv_home_cgb_sub_title)
        image = findViewById(R.id.customer_tv_home_cgb_image)
        button = findViewById(R.id.customer_tv_home_cgb_btn)
    }

    fun setDate(cgbInfo: CgbInfoEntity?, onClickListener: OnCgbClickListener?) {
        // A null entity returns early and leaves whatever an earlier call displayed.
        if (cgbInfo == null) {
            return
        }
        this.title?.text = cgbInfo.title
        this.subTitle?.text = cgbInfo.subTitle
        this.button?.text = cgbInfo.btn
        // With a null image no load runs, and the previously loaded picture stays.
        if (cgbInfo.image != null) {
            FlyImageLoader.loadImage(context, cgbInfo.image).fitCenter().into(image)
        }

        // The click listener is attached only when url is non-null. The captured url is passed on,
        // and a null url clears an earlier listener.
        cgbInfo.url?.let { url ->
            this.button?.setOnClickListener {
                // If onClickListener is null, the button still takes clicks but nothing is
                // forwarded.
                onClickListener?.onClick(url)
            }
        } ?: this.button?.setOnClickListener(null)
    }
}
