/*
 * Shows a Lottie loading animation inside the go_loading layout, with two optional masks behind
 * it. The constructor inflates the layout, then initView binds the lateinit child views, then
 * initLogic reads the XML attributes and applies them through the public setters. The setters
 * therefore depend on initView having run. The type setter chooses the animation together with the
 * part mask's color and alpha, and the size setter switches the animation view between large and
 * small dimensions. All of these setters can be called again at runtime.
 */
package com.didi.go_design.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout

class GOLoadingView : LinearLayout {

    private lateinit var container: FrameLayout
    private lateinit var fullMask: FrameLayout
    private lateinit var partMask: GORoundLinearLayout
    private lateinit var loadingView: GOLottieLoadingView


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        // Inflating into this view attaches the layout's children, which initView then finds by
        // id; without this step the lookups would fail when assigned to the non-null lateinit
        // fields.
        LayoutInflater.from(context).inflate(R.layout.go_loading, this)
        initView()
        initLogic(attributeSet)
    }

    fun initLogic(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.GOLoading,
            0,
            0
        )
        val showFullMask =
            typedArray.getBoolean(R.styleable.GOLoading_go_loading_show_full_mask, false)
        val showParkMask =
            typedArray.getBoolean(R.styleable.GOLoading_go_loading_show_park_mask, false)
        // Type defaults to 1, which gives the white animation with an opaque mask, and size
        // defaults to 0, which gives the large dimensions.
        val type = typedArray.getInt(R.styleable.GOLoading_go_loading_type, GOLoadingConstant.GOLoadingType.WHITE)
        val size = typedArray.getInt(R.styleable.GOLoading_go_loading_size, GOLoadingConstant.GOLoadingSize.LARGE)
        typedArray.recycle()
        setShowPartMask(showParkMask)
        setShowFullMask(showFullMask)
        setLoadingType(type)
        setLoadingSize(size)
        // Consumes clicks so they don't reach the views below the loading overlay
        container.setOnClickListener {

        }
    }

    fun initView() {
        container = findViewById(R.id.go_loading_container)
        fullMask = findViewById(R.id.go_loading_full_mask)
        partMask = findViewById(R.id.go_loading_part_mask)
        loadingView = findViewById(R.id.go_llv_loading)
    }

    /**
     * Size 0 selects the large dimensions and every other value selects the small ones, so size 2
     * behaves the same as size 1; if the view has no layout params yet, WRAP_CONTENT params are
     * created and then overwritten.
     */
    fun setLoadingSize(size: Int) {
        val loadingLayoutParams = loadingView.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val (width, height) = if (size == GOLoadingConstant.GOLoadingSize.LARGE) {
            GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_loading_large_width
            ) to GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_loading_large_height
            )
        } else {
            GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_loading_small_width
            ) to GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_loading_small_height
            )
        }
        // The layoutParams are reassigned only when a dimension actually changes, which avoids
        // requesting a new layout when the same size is set again.
        if (loadingLayoutParams.width != width || loadingLayoutParams.height != height) {
            loadingLayoutParams.width = width
            loadingLayoutParams.height = height
            loadingView.layoutParams = loadingLayoutParams
        }
    }

    fun setLoadingType(type: Int) {
        // Type 0 pairs the black animation with a white part mask at 0.7 alpha; any other type
        // pairs the white animation with a fully opaque black part mask.
        if (type == GOLoadingConstant.GOLoadingType.BLACK) {
            loadingView.setAnimation(R.raw.go_loading_black_res)
            partMask.setBackgroundColor(GOResUtils.getColor(context, R.color.go_loading_white_mask_color))
            partMask.alpha = 0.7f
        } else {
            loadingView.setAnimation(R.raw.go_loading_white_res)
            partMask.setBackgroundColor(GOResUtils.getColor(context, R.color.go_loading_black_mask_color))
            partMask.alpha = 1.0f
        }
    }

    /**
     * 半透明全主体颜色Mask
     */
    fun setShowFullMask(show: Boolean) {
        if (show) {
            fullMask.visibility = View.VISIBLE
        } else {
            fullMask.visibility = View.GONE
        }
    }

    /**
     * 半透明部分颜色Mask
     */
    fun setShowPartMask(show: Boolean) {
        if (show) {
            partMask.visibility = View.VISIBLE
        } else {
            partMask.visibility = View.GONE
        }
    }
}
