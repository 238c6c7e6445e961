/*
 * Draws a horizontal superscript tag for a goods detail page from a SuperScriptEntity. The tag has
 * an optional text label and an optional left image beside the content text. setData hides the
 * whole tag when content is empty. Otherwise it notifies the listener and picks a style from the
 * two parity flags. Each style repaints the background through setBackground or
 * setBrandBackground. The parity style can add a label, looked up as a string resource, that
 * reports its link on click. The new-parity style can add an image loaded from iconUrl.
 */
package com.didi.soda.goodsV2.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.go_design.R
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils

class GoodDetailTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * onTagSw fires on every setData call that shows the tag, including repeated binds of the same
     * data. onIconClick receives the entity's link when the label is tapped.
     */
    interface InfoIconListener {
        fun onIconClick(url: String)
        fun onTagSw()
    }

    companion object {
        const val TAG = "GoodDetailTagView"

        /**
         * Ignores the clicked view and forwards only the uri. With a null listener the click does
         * nothing.
         */
        private val onTagIconClicked: (listenner: InfoIconListener?, uri: String, view: View) -> Unit = { listener, uri, _ ->
            listener?.onIconClick(uri)
        }
    }

    var iconText: TextView
    var contentText: TextView
    var leftImage: ImageView

    /**
     * Inflating with this as the root attaches the layout's children to this LinearLayout. Fixed
     * WRAP_CONTENT params and go_dimen_24 horizontal padding are then applied on top of whatever
     * attrs supplied.
     */
    init {
        val root = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_layout_good_detail_tag, this)
        iconText = root.findViewById(com.didi.soda.customer.R.id.customer_custom_tag_icon)
        contentText = root.findViewById(com.didi.soda.customer.R.id.customer_custom_tag_text)
        leftImage = root.findViewById(com.didi.soda.customer.R.id.customer_custom_left_img)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams = params
        setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24), 0, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24), 0)
    }

    /**
     * Both gradient colors are the same, so the fill is flat. cornerRadii holds x,y pairs for
     * top-left, top-right, bottom-right and bottom-left. That gives top-left and bottom-right a
     * radius of go_dimen_40 and the other two go_dimen_12.
     */
    fun setBackground() {
        val shape = GradientDrawable()
        try {
            shape.setColors(intArrayOf(ResourceUtils.getColor(com.didi.soda.customer.R.color.rf_color_99_FFDD00_global_FF5F14), ResourceUtils.getColor(com.didi.soda.customer.R.color.rf_color_99_FFDD00_global_FF5F14)))
            shape.cornerRadii = floatArrayOf(
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat())
        } catch (e: Exception) {
            LogErrorHelper.logException(TAG, e)
        }
        // This runs even after a logged exception, so the view may get a shape without colors or
        // radii.
        background = shape
    }

    /**
     * Same shape as setBackground, but with the brand light color and go_dimen_32 for the top-left
     * and bottom-right corners.
     */
    fun setBrandBackground() {
        val shape = GradientDrawable()
        try {
            shape.setColors(intArrayOf(ResourceUtils.getColor(R.color.go_alias_color_background_brand_light), ResourceUtils.getColor(R.color.go_alias_color_background_brand_light)))
            shape.cornerRadii = floatArrayOf(
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat())
        } catch (e: Exception) {
            LogErrorHelper.logException(TAG, e)
        }
        background = shape
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one takes the else branch.
     */
    fun setData(data: SuperScriptEntity, infoIconListener: InfoIconListener?) {
        if (!TextUtils.isEmpty(data.content)) {
            infoIconListener?.onTagSw()
            visibility = VISIBLE
            contentText.text = data.content
            // When neither flag is true, the background keeps whatever an earlier call set, and
            // iconText and leftImage are hidden.
            when {
                // `== true` counts a null flag as false. When both flags are true, this parity
                // branch wins because it is tested first.
                data.isParityTag == true -> {
                    setBackground()
                    leftImage.visibility = GONE
                    iconText.visibility = GONE
                    if (!TextUtils.isEmpty(data.icon)) {
                        // The icon value is used as the name of a string resource in the app
                        // package. getIdentifier returns 0 when no such name exists, which leaves
                        // the label hidden.
                        val stringId = context.resources.getIdentifier(data.icon, "string", context.packageName)
                        if (stringId > 0) {
                            // An empty resource string becomes null, so it also leaves the label
                            // hidden.
                            val text = ResourceUtils.getString(stringId)?.let {
                                if (it.isEmpty()) null else it
                            }
                            if (text != null) {
                                iconText.text = text
                                iconText.visibility = VISIBLE
                                // A listener is only attached when link is non-null. One set by an
                                // earlier call is cleared first.
                                iconText.setOnClickListener(null)
                                data.link?.let { link ->
                                    iconText.setOnClickListener {
                                        onTagIconClicked(infoIconListener, link, it)
                                    }
                                }
                            }
                        }
                    }
                }

                data.isNewParityTag == true -> {
                    setBrandBackground()
                    leftImage.visibility = GONE
                    iconText.visibility = GONE
                    // Without an iconUrl the image stays GONE from the line above, even if an
                    // earlier bind showed it.
                    if (!TextUtils.isEmpty(data.iconUrl)) {
                        FlyImageLoader.loadImage(context, data.iconUrl).into(leftImage)
                        leftImage.visibility = VISIBLE
                    }
                }

                else -> {
                    leftImage.visibility = GONE
                    iconText.visibility = GONE
                }
            }

        } else {
            // Only this view is hidden. The children keep the text, visibility and listener from
            // the last bind, and onTagSw is not called.
            visibility = GONE
        }
    }

}
