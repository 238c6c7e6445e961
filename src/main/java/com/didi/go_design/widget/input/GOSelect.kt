/*
 * Turns the input layout into a tap-to-choose field: the text box is disabled, single-line and
 * ellipsized, and taps on its container go to the container's click listener. That listener
 * forwards each tap to the caller's edit listener. When animation is enabled, it also turns the
 * right arrow icon a quarter turn, once. The rotated flag stops further taps from stacking turns
 * until resetAnimator turns the icon back by the same amount.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.ext.setIcon

class GOSelect @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    GOInputLayout(context, attrs, defStyleAttr) {

    /**
     * True while the right icon sits turned by 90 degrees; it pairs each forward turn with exactly
     * one reverse turn in resetAnimator.
     */
    private var rotated = false
    private var animatorEnabled: Boolean = false

    private var editClickListener: OnClickListener? = null

    override fun initConfig() {
        // 禁用光标
        editTextView?.isEnabled = false
        editTextView?.maxLines = 1
        editTextView?.ellipsize = TextUtils.TruncateAt.END
        editContain?.setIntercept(true)
        editContain?.setOnClickListener {
            editClickListener?.onClick(it)
            // The turn is relative (rotationBy), so this flag check is what keeps repeated taps
            // from turning the icon past 90 degrees; with animation off the flag stays false and
            // resetAnimator does nothing.
            if (animatorEnabled && !rotated) {
                rotated = true
                rightIcon?.animate()?.rotationBy(90f)?.setDuration(200)
                    ?.setInterpolator(AccelerateDecelerateInterpolator())?.start()
            }
        }

        // 设置默认右侧图标
        rightIcon?.setIcon(
            GOIconAttr(
                resId = R.string.go_icon_right7_outlined
            )
        )
    }

    /**
     * The listener runs before any icon turn on each container tap; passing null clears it, the
     * same as removeOnEditClickListener.
     */
    fun setOnEditClickListener(listener: OnClickListener?) {
        editClickListener = listener
    }

    /**
     * 设置右侧图标是否可以自动旋转
     */
    fun setEnableAnimator(enable: Boolean) {
        // Only affects later taps; an icon that is already turned stays turned until
        // resetAnimator.
        animatorEnabled = enable
    }

    fun resetAnimator() {
        // Turns back only if a forward turn happened, so calling this twice in a row reverses the
        // icon once.
        if (!rotated) return
        rotated = false
        rightIcon?.animate()?.rotationBy(-90f)?.setDuration(300)
            ?.setInterpolator(AccelerateDecelerateInterpolator())?.start()
    }

    fun removeOnEditClickListener() {
        editClickListener = null
    }

    override fun getType(): Int {
        return 0
    }
}
