/*
 * A tag of a shop or dish card: a background view, an optional left icon and a text. A subclass
 * gives the three views from its layout; setTagInfo fills them (the icon shows only with an
 * image url, the text colour is kept unless one is given).
 */
package basetag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.soda.customer.foundation.util.FlyImageLoader

abstract class BaseTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun getBGView(): View

    abstract fun getLeftImage(): ImageView

    abstract fun getTextView(): TextView

    fun setTagInfo(textColor: String?, background: Drawable?, text: CharSequence?, imgUrl: String? = null) {
        getBGView().background = background
        getTextView().text = text ?: ""
        if (!textColor.isNullOrEmpty()) {
            try {
                getTextView().setTextColor(Color.parseColor(textColor))
            } catch (e: IllegalArgumentException) {
                // A text that is no colour keeps the layout's colour.
            }
        }
        if (imgUrl.isNullOrEmpty()) {
            getLeftImage().visibility = View.GONE
        } else {
            getLeftImage().visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, imgUrl).into(getLeftImage())
        }
    }

    /** setTagInfo with the text colour given as a colour int (a dish's seckill tag). */
    fun bindTag(textColor: Int, background: Drawable?, text: CharSequence?, imgUrl: String? = null) {
        setTagInfo(null, background, text, imgUrl)
        getTextView().setTextColor(textColor)
    }
}
