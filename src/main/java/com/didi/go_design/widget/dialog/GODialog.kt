/*
 * A modal dialog whose settings are copied by Builder into public fields and read once the content
 * view exists. On the first show, onCreate inflates the layout, binds the views and runs
 * populateContent. populateContent fills the head image, the body (a custom view or the title and
 * content text), the footer or the default button group, and the window dim. show() and dismiss()
 * replace the window animation with animator sets that scale and fade the container and ramp the
 * dim. Button clicks run the caller's listener first, then the animated dismiss when btnCloseable
 * is set.
 */
package com.didi.go_design.widget.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import com.didi.go_design.R
import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.ext.setText
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.utils.GOUtils
import com.didi.go_design.widget.OnLoadImageListener
import com.didi.go_design.widget.bottomAction.GOBottomGroup
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout
import com.didi.go_design.widget.text.GOTextView

/**
 * Fields are read only by populateContent, which runs from onCreate. Changing a field after the
 * first show has no effect unless populateContent is called again.
 */
internal class GODialog(context: Context) : AppCompatDialog(context) {
    var title: String? = null
    var content: String? = null
    var titleRes: Int? = null
    var contentRes: Int? = null
    var mainBtn: GOTextAttr? = null
    var subBtn: GOTextAttr? = null
    var appBottomGroupOrientation: Int? = null
    var imageDrawable: Drawable? = null
    var imageHeight: Int? = null
    var showMask: Boolean = true
    var maskCloseable: Boolean = false
    var imageLoadListener: OnLoadImageListener? = null
    var child: View? = null
    var childRes: Int? = null
    var footer: View? = null
    var footerRes: Int? = null
    var bottomDividerVisibility: Int? = null
    var btnCloseable: Boolean = true
    /**
     * When set, it replaces the content_max_height dimension as the cap that limitScrollHeight
     * applies to the scrolling body.
     */
    var maxContentHeight: Int? = null

    private lateinit var llContainer: GORoundLinearLayout
    private lateinit var headImage: ImageView
    private lateinit var svContent: ScrollView
    private lateinit var llDefaultContentContainer: LinearLayout
    private lateinit var gtvTitle: GOTextView
    private lateinit var gtvContent: GOTextView
    private lateinit var llBottomContainer: LinearLayout
    private lateinit var bottomActionGroup: GOBottomGroup
    private lateinit var bottomActionDivider: View

    /**
     * The dim target that show() ramps up to and dismiss() ramps down from. setMaskVisible applies
     * it directly.
     */
    private val maskDimAmount: Float = 0.35f

    /**
     * The default window animation is turned off; show() and dismiss() animate the content themselves.
     */
    init {
        window?.attributes?.windowAnimations = 0
        // A transparent window background leaves only the inflated container visible, so its alpha
        // and scale animations are not covered by a window backdrop.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Each lookup uses !!, so a layout missing any of these ids throws at onCreate.
     */
    private fun bindViews() {
        llContainer = findViewById(R.id.go_rll_dialog)!!
        headImage = findViewById(R.id.go_dialog_head_image)!!
        svContent = findViewById(R.id.go_dialog_sv_content)!!
        llDefaultContentContainer = findViewById(R.id.go_dialog_ll_default_content_container)!!
        gtvTitle = findViewById(R.id.go_dialog_gtv_title)!!
        gtvContent = findViewById(R.id.go_dialog_gtv_content)!!
        llBottomContainer = findViewById(R.id.go_dialog_footer)!!
        bottomActionGroup = findViewById(R.id.go_dialog_default_bottom_action)!!
        bottomActionDivider = findViewById(R.id.go_view_bottom_button_divider)!!
        // The overlay tint is applied once here, so it covers every head image, whether it is set
        // as a drawable or loaded by the listener.
        headImage.setColorFilter(
            GOResUtils.getColor(context, R.color.go_alias_color_container_overlay)
        )
    }

    /**
     * Before onCreate has bound the views it dismisses at once, since fadeOutContainer writes to llContainer. The real
     * dismiss runs only when the whole set ends: at 500 ms with the mask (300 ms delay + 200 ms),
     * at 400 ms without it.
     */
    override fun dismiss() {
        if (!::llContainer.isInitialized) {
            super.dismiss()
            return
        }
        val animatorList: MutableList<Animator> = mutableListOf()
        val dismissDialogAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 400
            addUpdateListener {
                fadeOutContainer(it)
            }
        }
        animatorList.add(dismissDialogAnimator)

        if (showMask) {
            val dismissMaskAnimator = ValueAnimator.ofFloat(maskDimAmount, 0f).apply {
                duration = 200
                startDelay = 300
                addUpdateListener {
                    fadeOutDim(it)
                }
            }
            animatorList.add(dismissMaskAnimator)
        }

        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // The call goes to the superclass explicitly, because calling this.dismiss() would
            // start a new animated dismiss instead of closing the window.
            override fun onAnimationEnd(animator: Animator) {
                super@GODialog.dismiss()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animatorSet.playTogether(animatorList)
        animatorSet.start()
    }

    /**
     * Returns null while the dialog is not showing. Before the first show this also keeps the
     * uninitialized lateinit view from being read.
     */
    fun getActionGroup() = if (isShowing) bottomActionGroup else null

    /**
     * Hiding goes through the animated dismiss, so the window is closed rather than kept for
     * reuse.
     */
    override fun hide() {
        dismiss()
    }

    private  fun fadeOutDim(it: ValueAnimator) {
        val value = it.animatedValue as Float
        window?.setDimAmount(value)
    }

    /**
     * The animated value drives alpha and both scales together, so the container shrinks toward
     * its center as it fades. During dismiss it goes from 1 to 0.
     */
    private fun fadeOutContainer(it: ValueAnimator) {
        val value = it.animatedValue as Float
        llContainer.alpha = value
        llContainer.scaleX = value
        llContainer.scaleY = value
    }

    /**
     * On the first call super.show() runs onCreate, so llContainer is bound before its scale is
     * set. Scale 0 keeps the container invisible until the show animator starts. Called alone, it
     * leaves the container collapsed.
     */
    fun showScaledDown() {
        super.show()
        llContainer.scaleX = 0f
        llContainer.scaleY = 0f
    }

    private fun fadeInDim(it: ValueAnimator) {
        val value = it.animatedValue as Float
        window?.setDimAmount(value)
    }

    private fun fadeInContainer(it: ValueAnimator) {
        val value = it.animatedValue as Float
        llContainer.alpha = value
        llContainer.scaleX = value
        llContainer.scaleY = value
    }

    /**
     * The caller's listener runs before the dismiss. dismiss itself only closes the window after
     * its animation ends.
     */
    private fun onMainButtonClick(view: View) {
        mainBtn?.onClick?.onClick(view)
        if (btnCloseable) {
            dismiss()
        }
    }

    private fun onSubButtonClick(view: View) {
        subBtn?.onClick?.onClick(view)
        if (btnCloseable) {
            dismiss()
        }
    }

    fun populateContent() {
        // A drawable takes precedence over the load listener, and with neither set the image is
        // hidden. The listener receives the ImageView and fills it itself.
        headImage.isVisible = when {
            imageDrawable != null -> {
                headImage.setImageDrawable(imageDrawable)
                true
            }
            imageLoadListener != null -> {
                imageLoadListener?.onLoadImage(headImage)
                true
            }
            else -> false
        }

        // The height rule is applied only to a visible image. A null imageHeight leaves the
        // layout's own height.
        if (headImage.isVisible) {
            applyHeadImageHeight(imageHeight)
        }

        // A view instance wins over a layout id. Inflating with no parent drops the XML root's
        // layout attributes, so addView gives it the ScrollView's default params.
        val customView = child ?: childRes?.let {
            LayoutInflater.from(context).inflate(it, null)
        }
        if (customView != null) {
            // A ScrollView accepts only one direct child, so the default content container must be
            // removed before the custom view is added.
            svContent.removeAllViews()
            svContent.addView(customView)
        } else {
            // Title and content text are set only when there is no custom view, because otherwise
            // their views have just been removed.
            gtvTitle.setText(title, titleRes)
            gtvContent.setText(content, contentRes)
        }

        // Runs after the body is chosen, so it measures whichever view is actually shown.
        limitScrollHeight(customView)

        val footerView = footer ?: footerRes?.let {
            LayoutInflater.from(context).inflate(it, null)
        }
        if (footerView != null) {
            llBottomContainer.removeAllViews()
            llBottomContainer.addView(footerView)
        } else {
            // On a pad the buttons are always laid out horizontally and appBottomGroupOrientation
            // is ignored. On other devices the default is vertical.
            if (GOUtils.isPad()) {
                bottomActionGroup.setOrientation(LinearLayout.HORIZONTAL)
            } else {
                bottomActionGroup.setOrientation(appBottomGroupOrientation ?: LinearLayout.VERTICAL)
            }

            mainBtn?.let {
                // The caller's attr is rewrapped, keeping its text and resId, so clicks pass
                // through onMainButtonClick and get the btnCloseable dismiss.
                bottomActionGroup.setMainButton(GOTextAttr(it.text, it.resId) {
                        view -> onMainButtonClick(view)
                })
            }

            subBtn?.let {
                bottomActionGroup.setSubButton(GOTextAttr(it.text, it.resId) {
                        view -> onSubButtonClick(view)
                })
            }
            bottomActionGroup.setButtonSize(0)

            // Left unset, the divider keeps the visibility given in the layout.
            bottomDividerVisibility?.let {
                bottomActionDivider.visibility = it
            }
        }

        setMaskVisible(showMask)
        // Touches outside the dialog cancel it only when maskCloseable is true, which is false by
        // default.
        setCanceledOnTouchOutside(maskCloseable)
    }

    private fun setMaskVisible(isShowMask: Boolean) = when {
            isShowMask -> window?.setDimAmount(maskDimAmount)
            else -> window?.setDimAmount(0f)
        }

    override fun show() {
        val animatorList: MutableList<Animator> = mutableListOf()
        val displayDialogAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The container starts 100 ms after the mask dim, which runs from 0 to 200 ms, so the
            // whole set lasts 500 ms.
            startDelay = 100
            duration = 400
            addUpdateListener {
                fadeInContainer(it)
            }
        }
        animatorList.add(displayDialogAnimator)

        if (showMask) {
            val displayMaskAnimation = ValueAnimator.ofFloat(0f, maskDimAmount).apply {
                duration = 200
                addUpdateListener {
                    fadeInDim(it)
                }
            }
            animatorList.add(displayMaskAnimation)
        }

        AnimatorSet().apply {
            playTogether(animatorList)
            // Showing the window between building and starting the set ensures the views are bound
            // before the animators write to llContainer.
            showScaledDown()
            start()
        }
    }

    fun applyHeadImageHeight(imageHeight: Int?) {
        if (imageHeight != null) {
            val defaultImageHeight = GOResUtils.getDimensionPixelSize(
                context, R.dimen.go_comp_dialog_head_image_default_height
            )
            val maxImageHeight = GOResUtils.getDimensionPixelSize(
                context, R.dimen.go_comp_dialog_head_image_max_height
            )
            val lp = headImage.layoutParams
            // The requested height is clamped into the default–max range. For example, with a
            // default of 100 px and a max of 200 px, 50 becomes 100 and 300 becomes 200. coerceIn
            // throws if the max dimension is below the default.
            lp.height = imageHeight.coerceIn(defaultImageHeight, maxImageHeight)
            headImage.layoutParams = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be bound before populateContent, which writes to every lateinit view.
        setContentView(R.layout.go_dialog)
        bindViews()
        populateContent()
    }

    /**
     * Measures the body at the exact dialog width with unspecified height to get its natural
     * height. If that height exceeds the cap, the ScrollView is fixed to the cap so the rest
     * scrolls. For example, with a cap of 400 px and a measured 650 px, svContent becomes 400 px
     * tall. A shorter body leaves the ScrollView's layout height untouched.
     */
    fun limitScrollHeight(customView: View?) {
        val dialogWidth = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_dialog_width)
        val maxHeight = maxContentHeight ?: GOResUtils.getDimensionPixelSize(
            context, R.dimen.go_comp_dialog_content_max_height
        )

        val content = customView ?: llDefaultContentContainer
        content.measure(
            View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        if (content.measuredHeight > maxHeight) {
            val lp = svContent.layoutParams
            lp.height = maxHeight
            svContent.layoutParams = lp
        }
    }

    /**
     * Each setter stores one value and returns the builder for chaining. build() creates a new
     * dialog, copies every value into it and does not show it.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var content: String? = null
        private var titleRes: Int? = null
        private var contentRes: Int? = null
        private var appBottomGroupOrientation: Int? = null
        private var imageDrawable: Drawable? = null
        private var imageHeight: Int? = null
        private var showMask: Boolean = true
        private var maskCloseable: Boolean = false
        private var imageLoadListener: OnLoadImageListener? = null
        private var child: View? = null
        private var childRes: Int? = null
        private var footer: View? = null
        private var footerRes: Int? = null
        private var bottomDividerVisibility: Int? = null
        private var btnCloseable: Boolean = true
        private var maxContentHeight: Int? = null
        private var mainBtn: GOTextAttr? = null
        private var subBtn: GOTextAttr? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        /**
         * Setting the title by String and by resource id fills separate fields, so both can be set
         * at once. GOTextView.setText receives both.
         */
        fun setTitle(titleRes: Int) = apply { this.titleRes = titleRes }
        fun setContent(contentRes: Int) = apply { this.contentRes = contentRes }
        fun setImageHeight(imageHeight: Int) = apply { this.imageHeight = imageHeight }
        fun setShowMask(showMask: Boolean) = apply { this.showMask = showMask }
        fun setMaskCloseable(maskCloseable: Boolean) = apply { this.maskCloseable = maskCloseable }
        fun setBottomGroupOrientation(orientation: Int) =
            apply { this.appBottomGroupOrientation = orientation }
        fun setBottomDividerVisible(visibility: Int) =
            apply { this.bottomDividerVisibility = visibility }
        fun setCustomView(@LayoutRes customViewId: Int) = apply { this.childRes = customViewId }
        /**
         * If both the view and the layout id are set, populateContent uses the view and ignores
         * the id. The same holds for setFooter.
         */
        fun setCustomView(customView: View) = apply { this.child = customView }
        fun setBtnCloseable(btnCloseable: Boolean) = apply { this.btnCloseable = btnCloseable }
        fun setImageLoadListener(listener: OnLoadImageListener) = apply { this.imageLoadListener = listener }
        fun setImageDrawable(drawable: Drawable) = apply { this.imageDrawable = drawable }
        fun setFooter(@LayoutRes footerId: Int) = apply { footerRes = footerId }
        fun setFooter(footer: View) = apply { this.footer = footer }
        fun setMaxContentHeight(height: Int) = apply { this.maxContentHeight = height }
        fun setMainButton(attr: GOTextAttr) = apply { this.mainBtn = attr }
        fun setSubButton(attr: GOTextAttr) = apply { this.subBtn = attr }

        /**
         * Every build() reads the builder's current values, so a builder can produce several
         * dialogs. Any View passed to setCustomView or setFooter is shared by the same instance
         * across all of them.
         */
        fun build(): GODialog = GODialog(context).apply {
            title = this@Builder.title
            content = this@Builder.content
            titleRes = this@Builder.titleRes
            contentRes = this@Builder.contentRes
            mainBtn = this@Builder.mainBtn
            subBtn = this@Builder.subBtn
            appBottomGroupOrientation = this@Builder.appBottomGroupOrientation
            imageDrawable = this@Builder.imageDrawable
            imageHeight = this@Builder.imageHeight
            showMask = this@Builder.showMask
            maskCloseable = this@Builder.maskCloseable
            imageLoadListener = this@Builder.imageLoadListener
            child = this@Builder.child
            childRes = this@Builder.childRes
            footer = this@Builder.footer
            footerRes = this@Builder.footerRes
            bottomDividerVisibility = this@Builder.bottomDividerVisibility
            btnCloseable = this@Builder.btnCloseable
            maxContentHeight = this@Builder.maxContentHeight
        }
    }
}
