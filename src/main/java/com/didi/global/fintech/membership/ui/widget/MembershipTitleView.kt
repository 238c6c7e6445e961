/*
 * Wraps a title bar layout that is already inflated: inflate() looks up the left icon, title,
 * right icon and their containers once from the root, and the setters then fill them in. Call
 * inflate() before any setter, because each setter works only on these cached references and does
 * nothing while they are null, which includes when no root was given.
 */
package com.didi.global.fintech.membership.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.didi.global.fintech.membership.R

class MembershipTitleView(private val rootView: ViewGroup? = null) {

    private var leftIcon: ImageView? = null

    private var leftIconContainer: View? = null

    private var titleView: TextView? = null

    private var rightIcon: ImageView? = null

    private var rightIconContainer: View? = null

    /**
     * Returns this so the lookup can be chained onto the constructor call.
     */
    fun inflate(): MembershipTitleView {
        leftIcon = rootView?.findViewById(R.id.membership_iv_left_icon)
        leftIconContainer = rootView?.findViewById(R.id.membership_rl_left_icon)
        titleView = rootView?.findViewById(R.id.membership_tv_title)
        rightIcon = rootView?.findViewById(R.id.membership_iv_right_icon)
        rightIconContainer = rootView?.findViewById(R.id.membership_rl_right_icon)
        return this
    }

    /**
     * A zero resource id returns before anything is set, so neither the image nor the listener
     * changes. The listener is attached to the container, not the image, so a tap anywhere in the
     * container triggers it.
     */
    fun leftIcon(@DrawableRes res: Int, listener:() -> Unit) {
        if (res == 0) return
        try {
            leftIcon?.setImageResource(res)
        } catch (e: Exception) {}
        leftIconContainer?.setOnClickListener { listener() }
    }

    fun rightIcon(@DrawableRes res: Int, listener:() -> Unit) {
        if (res == 0) return
        try {
            rightIcon?.setImageResource(res)
        } catch (e: Exception) {}
        rightIconContainer?.setOnClickListener { listener() }
    }

    /**
     * The string is resolved through the title view's own context, and a zero id leaves the
     * current title unchanged.
     */
    fun title(@StringRes res: Int) {
        if (res == 0) return
        try {
            titleView?.text = titleView?.context?.getString(res)
        } catch (e: Exception) {}
    }
}
