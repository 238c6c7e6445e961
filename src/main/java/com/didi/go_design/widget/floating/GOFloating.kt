/*
 * Shows dialog-style floating content as a Page. It inflates go_floating, binds the mask, rounded
 * container, header, optional content title, content frame and footer, and hides itself by running
 * an exit animator before finishing. Content is either plain views in the content frame or a stack
 * of GOFloatingPage instances run by a child PageInstrument, which is created only when
 * setContentView(page) switches to type 1. isShowing guards show and hide so each runs once per
 * cycle. The view setters use lateinit views, so onCreate must have run before any of them is
 * called.
 */
package com.didi.go_design.widget.floating

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.didi.app.nova.skeleton.ILive
import com.didi.app.nova.skeleton.IScopeLifecycle
import com.didi.app.nova.skeleton.Page
import com.didi.app.nova.skeleton.PageInstrument
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler
import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.utils.GOSystemBarUtils
import com.didi.go_design.utils.GOUtils
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout
import com.didi.go_design.widget.text.GOTextView


/**
 * description:弹窗容器
 */
open class GOFloating : Page() {
    /**
     * The same handler serves as the push animation and supplies the exit animator that hide()
     * plays, so entry and exit come from one source.
     */
    private val changeHandler = GOFloatingChangeHandler(false)
    private var maskCloseable = true
    private var showMask = true
    /**
     * 0 means a wrap-content container with a 20% screen top margin; any other value means a tall
     * container that can host a page stack.
     */
    private var type = GOFloatingConstant.FloatingType.AUTO
    /**
     * Set before the push and again in onCreate, and cleared at the start of hide(), so a second
     * show() or hide() call returns early.
     */
    private var isShowing = false

    /***
     * 为true时，返回键不隐藏弹窗
     */
    private var forceShow = false
    /**
     * Non-null only while setContentView(page) content is active; pushPage, popPage and the inner
     * lifecycle hide all depend on it.
     */
    private var instrument: PageInstrument? = null
    private val mInnerPageLifecycle = object : IScopeLifecycle {
        override fun onCreate(live: ILive?) {

        }

        // When an inner page is destroyed and the instrument no longer has a root page, the whole
        // floating hides, so popping the last page closes it.
        override fun onDestroy(live: ILive?) {
            val instrument = instrument
            if (instrument == null || !instrument.hasRootPage()) {
                hide()
            }
        }

        override fun onPause(live: ILive?) {

        }

        override fun onResume(live: ILive?) {

        }

        override fun onStart(live: ILive?) {

        }

        override fun onStop(live: ILive?) {

        }

    }
    private var hideListener: OnHideListener? = null
    private lateinit var defaultIcon: String

    override fun getPushHandler(): ControllerChangeHandler = changeHandler
    /**
     * The exit animation is started by hide() itself, so the pop transition is an
     * EmptyChangeHandler.
     */
    override fun getPopHandler(): ControllerChangeHandler = EmptyChangeHandler(false)

    private lateinit var floatingView: FrameLayout
    private lateinit var floatingMask: FrameLayout
    private lateinit var floatingContainer: GORoundLinearLayout
    private lateinit var floatingHeader: GOFloatingHeader
    private lateinit var floatingContentTitle: GOTextView
    private lateinit var floatingContent: FrameLayout
    private lateinit var floatingFooter: GOFloatingFooter
    private lateinit var floatingFooterDivider: View

    val header: GOFloatingHeader
        get() = floatingHeader

    val footer: GOFloatingFooter
        get() = floatingFooter

    private fun bindViews() {
        floatingView = findViewById(R.id.go_fl_floating)
        floatingMask = findViewById(R.id.go_fl_mask)
        // mutate() gives this mask its own drawable state, so later changes to its background do
        // not reach other views sharing the same drawable.
        floatingMask.background.mutate()
        floatingContainer = findViewById(R.id.go_rll_floating_container)
        floatingHeader = findViewById(R.id.go_fh_floating_header)
        floatingContentTitle = findViewById(R.id.go_fh_floating_content_title)
        floatingContent = findViewById(R.id.go_rl_floating_content_container)
        floatingFooter = findViewById(R.id.go_ll_floating_footer)
        floatingFooterDivider = findViewById(R.id.go_view_bottom_button_divider)
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        bindViews()
        setupViews()
        isShowing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
        // Notified on every destroy, whether it came through hide() or another route.
        hideListener?.onHide()
    }

    override fun onHandleBack(): Boolean {
        //没有instrument且非强制展示时隐藏弹窗，返回键始终被拦截
        if (instrument == null && !forceShow) {
            hide()
        }
        // Back is always consumed. With an instrument present this method neither pops nor hides,
        // and with forceShow set nothing happens at all.
        return true
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.go_floating, container, false)
    }

    /**
     * 弹窗头部默认按钮点击，当前页面出栈
     */
    private fun onPopClick(view: View) {
        popPage()
    }

    /**
     * 关闭按钮点击，直接隐藏弹窗容器
     */
    private fun onCloseClick(view: View) {
        hide()
    }

    private fun onMaskClick(view: View) {
        // isShowing is false once hide() has started, so taps during the exit animation are
        // ignored.
        if (maskCloseable && isShowing) {
            hide()
        }
    }

    private fun onContainerClick(view: View) {
        // 为了屏蔽点击事件传递给Mask
    }

    private fun onPagePushed(page: Page) {
        //添加代理
        attachProxyArgs(page)
    }

    fun popPage() {
        instrument?.pop()
    }

    fun show(scopeContext: ScopeContext) {
        if (isShowing)
            return

        scopeContext.navigator.push(
              this
        )
        // Set right after the push because onCreate may not have run yet, which keeps a second
        // show() from pushing twice.
        isShowing = true
    }

    fun hide() {
        hide(null)
    }

    fun hide(result: Bundle?) {
        if (!isShowing)
            return
        isShowing = false
        val floatingView = this.view
        // With no view there is nothing to animate, so it finishes at once.
        if (floatingView == null) {
            finishFloating(result)
        } else {
            val exitAnimator = changeHandler.getExitAnimator(floatingView)
            exitAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

                // Release and finish happen only here; the page stays on screen until the exit
                // animation ends.
                override fun onAnimationEnd(animator: Animator) {
                    finishFloating(result)
                }

                override fun onAnimationCancel(animator: Animator) {

                }
            })
            exitAnimator.start()
        }
    }

    fun getIsForceShowFloating(): Boolean {
        return forceShow
    }

    fun setIsForceShowFloating(forceShowFloating: Boolean) {
        forceShow = forceShowFloating
    }

    fun setMaskCloseable(isMaskCloseable: Boolean) {
        maskCloseable = isMaskCloseable
    }

    fun setShowMask(isShowMask: Boolean) {
        showMask = isShowMask
        updateMaskVisibility()
    }

    fun setType(type: Int) {
        this.type = type
        // floatingContainer is lateinit, so calling this before onCreate throws. type is stored
        // first because computeTopMargin reads it.
        val layoutParams = floatingContainer.layoutParams
        if (this.type == GOFloatingConstant.FloatingType.AUTO) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            if (GOUtils.isPad()) {
                layoutParams.height = GOResUtils.getDimensionPixelSize(baseContext, R.dimen.go_comp_floating_pad_fixed_height)
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // On a pad only the height changes and the top margin keeps its current value.
            if (!GOUtils.isPad()) {
                layoutParams.topMargin = computeTopMargin()
            }
        }
        floatingContainer.layoutParams = layoutParams
    }

    /**
     * 设置弹窗容器最小高度
     */
    fun setContainerMinHeight(minHeight: Int) {
        // Negative values are ignored and leave the previous minimum unchanged.
        if (minHeight >= 0)
            floatingContainer.minimumHeight = minHeight
    }

    /**
     * 设置弹窗容器背景
     */
    fun setBackgroundColor(color: Int) {
        floatingContainer.setBackgroundColor(color)
    }

    /**
     * 设置弹窗容器底部操作按钮分割线可见性
     */
    fun setBottomActionDividerVisibility(visibility: Int) {
        floatingFooterDivider.visibility = visibility
    }

    /**
     * 设置弹窗内容标题（空字符串时，则不显示）
     */
    fun setContentTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            floatingContentTitle.text = ""
            floatingContentTitle.visibility = View.GONE
        } else {
            floatingContentTitle.text = title
            floatingContentTitle.visibility = View.VISIBLE
        }
    }

    fun setContentView(view: View?) {
        clearContent()
        // clearContent() first, so any instrument stack is released before the view is added.
        floatingContent.addView(view)
    }

    fun setContentView(@LayoutRes resId: Int) {
        clearContent()
        val inflater = LayoutInflater.from(baseContext)
        inflater.inflate(resId, floatingContent)
    }

    fun setContentView(page: GOFloatingPage) {
        clearContent()
        // Forces type 1 because pushPage accepts pages only in that mode.
        setType(GOFloatingConstant.FloatingType.FIXED)
        if (instrument == null) {
            // Created at most once. A second call releases the instrument in clearContent and then
            // builds a new one.
            instrument = getInstrument(floatingContent, "", true)?.also {
                it.registerPageLifecycleCallback(mInnerPageLifecycle)
                it.setPagePushCallback { page ->
                    onPagePushed(page)
                }
                // The given page becomes the root only if the new instrument has none yet.
                if (!it.hasRootPage())
                    it.setRootPage(page)
            }
        }
    }

    @JvmOverloads
    fun pushPage(page: GOFloatingPage?, mode: Int = GOFloatingConstant.FloatingPageLaunchMode.STANDARD) {
        // Calls are dropped silently when the page is null, no instrument exists, or the type is
        // not 1.
        if (page != null && instrument != null && type == GOFloatingConstant.FloatingType.FIXED) {
            if (mode == GOFloatingConstant.FloatingPageLaunchMode.CLEAR_TASK) {
                // Mode 1 makes the page the new root; any other mode pushes onto the stack, or
                // sets the root if the stack is empty.
                instrument!!.setRootPage(page)
            } else {
                if (instrument!!.hasRootPage()) {
                    instrument!!.pushPage(page)
                } else {
                    instrument!!.setRootPage(page)
                }
            }
        }
    }

    fun setOnHideListener(listener: OnHideListener) {
        hideListener = listener
    }

    private fun clearContent() {
        // Plain views are removed only when no instrument exists, so an instrument and plain views
        // are not cleared together.
        if (instrument != null) {
            releaseInstrument()
        } else {
            floatingContent.removeAllViews()
        }
    }

    private fun releaseInstrument() {
        if (instrument == null)
            return
        // Unregisters the callback first, so popping the pages (down to the root and then the root
        // itself) does not make the inner lifecycle hide the floating while the content switches.
        instrument!!.unregisterPageLifecycleCallback(mInnerPageLifecycle)
        instrument!!.popToRoot()
        instrument!!.pop()
        instrument = null
    }

    private fun computeTopMargin(): Int {
        var topMargin: Int
        val screenHeight = GOSystemBarUtils.getScreenHeight(baseContext)
        if (type == GOFloatingConstant.FloatingType.AUTO) {
            // For example, a screen height of 2000 px gives a top margin of 400 px.
            topMargin = (0.2 * screenHeight).toInt()
        } else {
            topMargin = GOResUtils.getDimensionPixelSize(baseContext, R.dimen.go_dimen_20)
            if (baseContext is Activity) {
                val activity = baseContext as Activity
                if (GOSystemBarUtils.isTranslucentStatusBar(activity)) {
                    // With a translucent status bar the content would sit under the bar, so its
                    // height is added to the 20dp base margin.
                    topMargin += GOSystemBarUtils.getStatusBarHeight(baseContext)
                }
            }
        }
        return topMargin
    }

    private fun finishFloating(result: Bundle?) {
        // Runs after the exit animation, so inner pages are popped while the floating is already
        // off screen.
        releaseInstrument()
        finish(result)
    }

    private fun setupViews() {
        defaultIcon = GOResUtils.getString(baseContext, R.string.go_icon_close2_outlined)
        floatingHeader.setDefaultOnClickListener { onPopClick(it) }
        floatingHeader.setFloatingHeader(
                null,
                GOIconAttr(defaultIcon, null, null, { onCloseClick(it) }),
                null
        )
        // Runs once after the first layout, because isImageHeaderVisible() and the header
        // visibility settle only then. The title margin is zero under a plain visible header, an
        // image-header margin under an image header, and the standalone title margin when the
        // header is hidden.
        floatingHeader.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val layoutParams = floatingContentTitle.layoutParams as LinearLayout.LayoutParams
                        layoutParams.topMargin = when {
                            floatingHeader.visibility == View.VISIBLE -> when {
                                floatingHeader.isImageHeaderVisible() -> GOResUtils.getDimens(baseContext, R.dimen.go_comp_floating_content_title_image_header_top_margin).toInt()
                                else -> 0
                            }
                            else -> GOResUtils.getDimens(baseContext, R.dimen.go_comp_floating_content_title_top_margin).toInt()
                        }

                        floatingContentTitle.layoutParams = layoutParams

                        // Removed inside the callback, so later layouts do not reset a margin the
                        // caller may have changed.
                        floatingHeader.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
        floatingMask.setOnClickListener {
            onMaskClick(
                    it
            )
        }
        floatingContainer.setOnClickListener { onContainerClick(it) }
        // Pads start in type 1 with the fixed pad height; phones start as wrap-content sheets.
        setType(if (GOUtils.isPad()) {
            1
        } else {
            0
        })

        // Pages pushed later receive the same proxy through onPagePushed.
        attachProxyArgs(this)
    }

    private fun updateMaskVisibility() {
        floatingMask.visibility = if (showMask) View.VISIBLE else View.GONE
    }

    companion object {

        const val bundleProxy = "GOFloating:Proxy"
    }

    private fun attachProxyArgs(page: Page?) {
        // A new Bundle holding only the proxy wrapping this floating is passed to setArgs on every
        // call.
        val bundle = Bundle()

        bundle.putSerializable(bundleProxy, GOFloatingProxy(this))
        page?.setArgs(bundle)
    }

    fun interface OnHideListener {

        fun onHide()

    }

}
