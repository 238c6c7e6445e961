/*
 * Builds the top bar of a floating layer. It shows either a text header with optional left and
 * right icons, or an image header with one overlay icon. setImageHeaderMode keeps the two modes
 * exclusive by hiding one container and showing the other. The init block inflates the layout and
 * caches the child views before any setter can run. setFloatingHeader drives text mode. The two
 * setFloatingImageHeader overloads drive image mode, and differ only in whether they set a
 * Drawable directly or hand the ImageView to a listener.
 */
package com.didi.go_design.widget.floating

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.ext.setIcon
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.OnLoadImageListener
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

/**
 * Description: 浮层的头部View
 */
class GOFloatingHeader @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Pixel bounds read once in init; setImageHeight clamps every requested height into this
     * range.
     */
    private val imageHeaderMinHeight: Int
    private val imageHeaderMaxHeight: Int
    /**
     * Content description for the default close icon, used when image mode gets no iconAttr.
     */
    private val closeIconDescription: String
    private lateinit var headerLayout: ConstraintLayout
    private lateinit var floatingHeaderLeftIcon: GOIconView
    private lateinit var floatingHeaderRightIcon: GOIconView
    private lateinit var floatingHeaderTitle: GOTextView
    private lateinit var floatingImageHeader: FrameLayout
    private lateinit var floatingImageHeaderIcon: GOIconView
    private lateinit var floatingImageHeaderImg: ImageView
    private var imageHeaderShown = false
    /**
     * Stays null until setDefaultOnClickListener is called, and while null the default close
     * icon's click does nothing.
     */
    private var defaultOnClickListener: OnClickListener? = null

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.go_floating_header, this)
        headerLayout = findViewById(R.id.go_fl_header)
        floatingHeaderLeftIcon = findViewById(R.id.go_fl_header_left_icon)
        floatingHeaderRightIcon = findViewById(R.id.go_fl_header_right_icon)
        floatingHeaderTitle = findViewById(R.id.go_fl_header_title)
        floatingImageHeader = findViewById(R.id.go_fl_image_header)
        floatingImageHeaderIcon = findViewById(R.id.go_fl_image_header_icon)
        floatingImageHeaderImg = findViewById(R.id.go_fl_image_header_img)
        // A colour filter on an ImageView stays in place when its drawable changes, so both set
        // and loaded images get the overlay colour.
        floatingImageHeaderImg.setColorFilter(GOResUtils.getColor(context, R.color.go_alias_color_container_overlay))
    }

    /**
     * Unlike bindIcon, a null attr makes this icon GONE rather than INVISIBLE.
     */
    private fun setFloatingImageHeaderIcon(iconAttr: GOIconAttr?) {
        if (iconAttr != null) {
            floatingImageHeaderIcon.visibility = View.VISIBLE
            floatingImageHeaderIcon.setIcon(iconAttr)
            floatingImageHeaderIcon.setOnClickListener(iconAttr.onClick)
        } else {
            floatingImageHeaderIcon.visibility = View.GONE
        }
    }

    /**
     * A null height leaves the current layout height untouched.
     */
    private fun setImageHeight(imageHeight: Int?) {
        imageHeight?.let {
            val layoutParams = floatingImageHeaderImg.layoutParams
            // For example, with bounds 100..300, a request of 50 becomes 100 and a request of 400
            // becomes 300.
            layoutParams.height = imageHeight.coerceIn(imageHeaderMinHeight, imageHeaderMaxHeight)
            // Assigning layoutParams back requests a new layout; changing the height field alone
            // would not.
            floatingImageHeaderImg.layoutParams = layoutParams
        }
    }


    /**
     * A null attr hides the view with INVISIBLE, so it keeps its space in the layout.
     */
    fun bindIcon(iconView: GOIconView, iconAttr: GOIconAttr?) {
        if (iconAttr != null) {
            iconView.visibility = View.VISIBLE
            iconView.setIcon(iconAttr)
            iconView.setOnClickListener(iconAttr.onClick)
        } else {
            iconView.visibility = View.INVISIBLE
        }
    }

    /**
     * Afterwards exactly one of the two containers is VISIBLE.
     */
    fun setImageHeaderMode(showImageHeader: Boolean) {
        this.imageHeaderShown = showImageHeader
        headerLayout.visibility = if (showImageHeader) View.GONE else View.VISIBLE
        floatingImageHeader.visibility = if (!showImageHeader) View.GONE else View.VISIBLE
    }

    internal fun setDefaultOnClickListener(onClickListener: OnClickListener) {
        defaultOnClickListener = onClickListener
    }

    /**
     * Runs after the field declarations, so lateinit views are assigned before any setter can use
     * them.
     */
    init {
        initView()
        imageHeaderMinHeight = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_floating_image_header_min_height)
        imageHeaderMaxHeight = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_floating_image_header_max_height)
        closeIconDescription = GOResUtils.getString(context, R.string.go_icon_close2_outlined)
    }

    fun setFloatingHeader(title: String?, leftIconAttr: GOIconAttr?, rightIconAttr: GOIconAttr?) {
        setImageHeaderMode(false)
        // Both icons become GONE only when both attrs are null. With only a right attr, for
        // example, the left icon is INVISIBLE through bindIcon and still takes its space.
        if (leftIconAttr == null && rightIconAttr == null) {
            floatingHeaderLeftIcon.visibility = View.GONE
            floatingHeaderRightIcon.visibility = View.GONE
        } else {
            bindIcon(floatingHeaderLeftIcon, leftIconAttr)
            bindIcon(floatingHeaderRightIcon, rightIconAttr)
        }
        floatingHeaderTitle.text = title
    }

    /**
     * 头部为图片的浮层模式
     * @param iconAttr 头部 Icon 参数, 无参数则使用默认值，X
     * @param imageDrawable 头部图片的Drawable，为null时不修改图片
     * @param imageHeight 图片高度， 为null时不修改高度
     */
    fun setFloatingImageHeader(iconAttr: GOIconAttr? = null, useDefaultIcon: Boolean = true, imageDrawable: Drawable? = null, imageHeight: Int? = imageHeaderMinHeight) {
        setImageHeaderMode(true)
        // iconAttr is null ，useDefaultIcon is true -> 使用默认icon
        // iconAttr isn't null -> 使用iconAttr
        // iconAttr is null ，useDefaultIcon is false -> 不显示icon
        val headerIconAttr = iconAttr ?: if (useDefaultIcon) GOIconAttr(closeIconDescription, onClick = { forwardClickListener(it) }) else null
        setFloatingImageHeaderIcon(headerIconAttr)
        // The default argument is imageHeaderMinHeight, so omitting it resets the height to the
        // minimum, while an explicit null keeps the current height.
        setImageHeight(imageHeight)
        // 未传Drawable 交给外部自定义时处理
        imageDrawable?.let {
            floatingImageHeaderImg.setImageDrawable(imageDrawable)
        }
    }

    private fun  forwardClickListener(it: View) {
        defaultOnClickListener?.onClick(it)
    }

    /**
     * 修改整个Header的显示隐藏
     * @param visible 可见， GONE，INVISIBLE
     */
    fun isImageHeaderVisible(): Boolean = floatingImageHeader.visibility == View.VISIBLE

    fun setHeaderVisibility(visible: Int){
        visibility = visible
    }

    /**
     * 头部为图片的浮层模式
     * @param iconAttr 头部 Icon 参数, 无参数则使用默认值，X
     * @param imageLoadListener 头部图片加载监听器，为null时不加载图片
     * @param imageHeight 图片高度， 为null时不修改高度
     */
    fun setFloatingImageHeader(iconAttr: GOIconAttr? = null, useDefaultIcon: Boolean = true, imageLoadListener: OnLoadImageListener? = null, imageHeight: Int? = imageHeaderMinHeight) {
        // Icon and height rules are the same as in the Drawable overload.
        setImageHeaderMode(true)
        // iconAttr is null ，useDefaultIcon is true -> 使用默认icon
        // iconAttr isn't null -> 使用iconAttr
        // iconAttr is null ，useDefaultIcon is false -> 不显示icon
        val headerIconAttr = iconAttr ?: if (useDefaultIcon) GOIconAttr(closeIconDescription, onClick = { forwardClickListener(it) }) else null
        setFloatingImageHeaderIcon(headerIconAttr)
        setImageHeight(imageHeight)
        // The listener receives the ImageView itself and loads into it; a null listener leaves the
        // current image as it is.
        imageLoadListener?.onLoadImage(floatingImageHeaderImg)
    }


}
