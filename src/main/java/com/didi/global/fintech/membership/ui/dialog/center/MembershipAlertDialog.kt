/*
 * A simple alert dialog with an optional title, an optional message and up to two text buttons,
 * built on MembershipBaseAlertDialog. Each property can be set before the views exist: its setter
 * stores the value and updates the view only if that view is already bound. initView looks up the
 * four views, and initData then reassigns every property to itself so the setters push the stored
 * values onto them. If initData runs before initView, the values stay stored and nothing is shown.
 */
package com.didi.global.fintech.membership.ui.dialog.center

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.ui.dialog.MembershipBaseDialogFragment
import com.didi.payment.base.widget.click

class MembershipAlertDialog : MembershipBaseAlertDialog() {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var posButtonView: TextView? = null
    private var negButtonView: TextView? = null

    /**
     * An empty string hides the title view entirely instead of showing a blank line; subTitle
     * treats the message view the same way.
     */
    var title: String = ""
        set(value) {
            field = value
            titleView?.text = value
            titleView?.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        }

    var subTitle: String = ""
        set(value) {
            field = value
            messageView?.text = value
            messageView?.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        }

    /**
     * The map key is the button label and the value is its listener. A null or empty map hides the
     * button. With several entries, each pass overwrites the text and the click handler, so only
     * the last entry in the map's iteration order takes effect.
     */
    var posBtn: Map<String, MembershipBaseDialogFragment.OnBtnClickListener>? = null
        set(value) {
            field = value
            posButtonView?.visibility =
                if (!value.isNullOrEmpty()) View.VISIBLE else View.GONE

            if (!value.isNullOrEmpty()) {
                for (item in value) {
                    posButtonView?.text = item.key
                    posButtonView?.click {
                        // The listener receives the clicked view and this dialog, so it can
                        // dismiss the dialog itself.
                        item.value.onBtnClick(it, this@MembershipAlertDialog)
                    }
                }
            }
        }

    var negBtn: Map<String, MembershipBaseDialogFragment.OnBtnClickListener>? = null
        set(value) {
            field = value
            negButtonView?.visibility =
                if (!value.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (!value.isNullOrEmpty()) {
                for (item in value) {
                    negButtonView?.text = item.key
                    negButtonView?.click {
                        item.value.onBtnClick(it, this@MembershipAlertDialog)
                    }
                }
            }
        }

    /**
     * True paints the button in the theme's main colour and false in the grey colour; by default
     * the positive button is highlighted and the negative one is not.
     */
    var posHighLight: Boolean = true
        set(value) {
            field = value
            posButtonView?.apply {
                setTextColor(resolveTextColor(this.context, value))
            }
        }

    var negHighLight: Boolean = false
        set(value) {
            field = value
            negButtonView?.apply {
                setTextColor(resolveTextColor(this.context, value))
            }
        }

    override fun getTheme() = R.style.membership_center_dialog_alert

    override fun layout() = R.layout.dialog_mmb_alert

    override fun initView(view: View) {
        titleView = view.findViewById(R.id.text_title)
        messageView = view.findViewById(R.id.text_message)
        posButtonView = view.findViewById(R.id.button_top_bottom_1)
        negButtonView = view.findViewById(R.id.button_top_bottom_2)
    }

    override fun initData() {
        // Assigning each property to itself re-runs its setter now that initView has found the
        // views; without this, values set before the view was created would never be displayed.
        title = title
        subTitle = subTitle
        negBtn = negBtn
        posBtn = posBtn
        negHighLight = negHighLight
        posHighLight = posHighLight
    }

    /**
     * A highlighted colour is read from the mmb_theme_main_color attribute of the view's own
     * theme, following references, so it changes with the theme; otherwise a fixed colour resource
     * is used.
     */
    private fun resolveTextColor(context: Context, isHighlighted: Boolean): Int =
        if (isHighlighted) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.mmb_theme_main_color,
                typedValue,
                true
            )
            typedValue.data
        } else {
            ContextCompat.getColor(
                context,
                R.color.grayscale_color_2
            )
        }
}
