/*
 * Rebuilds the slogan area on every setData call. It clears the old child, hides the container for
 * a null entity, and otherwise adds either a large or a small slogan view based on
 * HomeSloganRepo's current value. It reports which one was chosen through the callback and then
 * marks the slogan as shown in the repo.
 */
package com.didi.soda.home.slogan

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeAdditionEntity
import com.didi.soda.customer.repo.RepoFactory


class SloganContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun setData(entity: HomeAdditionEntity?, sloganCallBack: SloganCallBack? = null) {
        // Both views get the same params: full width, with height wrapping the content.
        val margin = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Runs before the branch, so a null entity leaves the container both empty and hidden.
        removeAllViews()
        if (entity == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            val sloganRepo = RepoFactory.getRepo(HomeSloganRepo::class.java)
            val slogan = sloganRepo.getValue()
            // The large view is used only when the repo holds a value that reports isShowed; a
            // null value falls through to the small view.
            if (slogan != null && slogan.isShowed()) {
                val view = SloganLargeView(context)
                view.setData(entity, sloganCallBack)
                addView(view, margin)
                if (sloganCallBack != null) {
                    // Passes false on the large-view path and true on the small-view path.
                    sloganCallBack.onSloganViewRender(false)
                }
            } else {
                val view = SloganSmallView(context)
                view.setData(entity, sloganCallBack)
                addView(view, margin)
                if (sloganCallBack != null) {
                    sloganCallBack.onSloganViewRender(true)
                }
            }
            // Runs after either view is added, on every call with a non-null entity.
            sloganRepo.markShowed()
        }
    }

    interface SloganCallBack {
        /**
         * [isSmall] true 是小文案，false 是大文案
         */
        fun onSloganViewRender(isSmall:Boolean)
        fun onSloganItemCk(sloganType: Int, url: String?)
        fun onSloganItemSw(sloganType: Int)
    }

}
