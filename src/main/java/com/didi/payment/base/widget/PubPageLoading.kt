/*
 * A full-page loading view that inflates its layout into itself and shows a title, a subtitle and
 * a Lottie animation. bindData fills in the text and starts the animation, and exit pauses it, so
 * bindData comes first and exit is called when loading ends.
 */
package com.didi.payment.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.didi.payment.base.R

class PubPageLoading @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val titleView: TextView
    private val subTitleView: TextView
    private val loadingView: LottieAnimationView

    init {
        inflate(context, R.layout.view_pub_page_loading, this)
        titleView = findViewById(R.id.page_loading_title)
        subTitleView = findViewById(R.id.page_loading_subTitle)
        loadingView = findViewById(R.id.page_lottie_loading)
    }

    fun bindData(title: String, subTitle: String) {
        titleView.text = title
        subTitleView.text = subTitle
        // If the animation repeats, RESTART starts each repeat from the first frame instead of
        // playing backwards.
        loadingView.setRepeatMode(LottieDrawable.RESTART)
        loadingView.playAnimation()
    }

    fun exit() {
        if (loadingView.isAnimating) loadingView.pauseAnimation()
    }
}
