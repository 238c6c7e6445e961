/*
 * Shows a loading animation that switches to a holiday-skin animation whenever the skin config
 * provides a loading image URL. The choice is made once in the companion object. Every constructor
 * calls init, so the skin is applied however the view is created. While the skin is active,
 * onMeasure replaces normal measuring with a fixed size.
 */
package com.didi.soda.customer.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.app.HolidaySkinConfigManager
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.LoginService
import com.didi.soda.customer.foundation.util.ServiceLocator

class CustomerLoadingView : LottieLoadingView {

    companion object {

        /**
         * A missing config or a missing image both become an empty string, which turns the holiday
         * path off; both values are computed once, when the companion is first initialized, so
         * later config changes are not seen.
         */
        val clientLoadingImg: String = HolidaySkinConfigManager.holidaySkinConfig?.clientLoadingImg ?: ""

        val showHolidaySkinImg: Boolean = clientLoadingImg.isNotEmpty()
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (showHolidaySkinImg) {
            // Ignores both measure specs and reports a size taken from two dimension resources, so
            // the URL animation always gets the same box whatever the layout params ask for.
            setMeasuredDimension(ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_351), ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_162))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        if (showHolidaySkinImg) {
            ServiceLocator.getService(LoginService::class.java)?.registerView(this, "HolidayLoading")
            setAnimationFromUrl(clientLoadingImg, clientLoadingImg)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
