/*
 * Inflates a card holding a title, a subtitle, an image and an action button, and binds a
 * CgbInfoEntity to it. Each constructor runs init, so the view fields are filled before setDate is
 * called. setDate then writes the texts, loads the image and sends button taps to the
 * OnCgbClickListener with the entity's url.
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

class HomeNewCgbInfoLayout : ConstraintLayout {
    @JvmField
    var titleView: GOTextView? = null
    @JvmField
    var subTitleView: GOTextView? = null
    @JvmField
    var cgbImage: RoundImageView? = null
    @JvmField
    var actionButton: GOButton? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }


    private fun init() {
        // Inflating with this as the root attaches the views as children, so the findViewById
        // calls below find them; any id that is not found leaves its field null, and later ?.
        // calls on it do nothing.
        LayoutInflater.from(context).inflate(R.layout.customer_widget_home_cgb_info_v2, this)
        titleView = findViewById(R.id.customer_tv_home_cgb_title)
        subTitleView = findViewById(R.id.customer_tv_home_cgb_sub_title)
        cgbImage = findViewById(R.id.customer_tv_home_cgb_image)
        actionButton = findViewById(R.id.customer_tv_home_cgb_btn)
    }

    /**
     * A null entity leaves every view unchanged, and a null image keeps whatever image was loaded
     * before.
     */
    fun setDate(cgb: CgbInfoEntity?, onClickListener: OnCgbClickListener?) {
        cgb?.let {
            titleView?.text = it.title
            subTitleView?.text = it.subTitle
            actionButton?.text = it.btn
            it.image?.let { image ->
                FlyImageLoader.loadImage(context, image)
                    .fitCenter().into(cgbImage)
            }
            // The click listener is set when url is non-null and cleared otherwise, and the
            // callback receives the url captured at bind time.
            it.url?.let { url ->
                actionButton?.setOnClickListener { view ->
                    onClickListener?.onClick(url)
                }
            } ?: actionButton?.setOnClickListener(null)
        }
    }


    fun interface OnCgbClickListener {
        fun onClick(url: String?)
    }
}
