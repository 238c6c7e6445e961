/*
 * Base layout for a native pop dialog built from a view-binding layout: a rounded card with a skin
 * image, an optional icon, a title, a subtitle, a corner tag, a price button and a slot whose
 * content subclasses supply through createContentView. The calls must come in order: inflateView
 * creates the binding, onCreate copies its views into the protected fields and wires clicks to the
 * presenter, and updatePopDialog then fills them from the entity. The dialog stays invisible until
 * the skin image loads. Success shows it and reports the display to the presenter with tracking
 * params, while failure removes it from layout and reports the error.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import reporting.ExceptionReporter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.go_design.R
import com.didi.go_design.widget.button.GOButton
import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.text.RichTextParser
import com.didi.soda.customer.widget.text.RichTextView

import databinding.BrazilUnionPackPopDialogBinding

/**
 * POP弹窗的布局 UI
 */
abstract class AbstractBrazilUnionPackPopDialogView : Contract.AbstractPopDialogView() {
    /** 原生弹窗rootview */
    private var rootContainer: View? = null

    /** 弹窗内容根布局 */
    protected var rootLayout: ConstraintLayout? = null

    /** 关闭按钮 */
    protected var closeView: ImageView? = null

    /** 顶部装饰*/
    protected var topImage: ImageView? = null

    /** 按钮 */
    protected var button: GOButton? = null

    /** 角标 */
    protected var tagView: BrazilUnionPackTagView? = null

    /** 标题 */
    protected var titleView: RichTextView? = null

    /** 副标题 */
    protected var subTitleView: RichTextView? = null

    /** 配置背景图：skinUrl*/
    protected var skinImage: ImageView? = null

    /** 图标：iconUrl*/
    protected var iconImage: ImageView? = null

    /** 内容布局：子view添加区域 */
    protected var containerLayout: FrameLayout? = null

    /**
     * Set only by inflateView; every view getter and field here is null until it runs.
     */
    private var binding: BrazilUnionPackPopDialogBinding? = null

    override fun getContentView(): View? {
        return binding?.rootLayout
    }

    override fun getRootView(): View? {
        return rootContainer
    }

    override fun hidePopDialog(entity: NAPopDialogEntity?) {
        super.hidePopDialog(entity)
    }

    /** 由子类创建添加到 containerLayout 的内容 view */
    abstract fun createContentView(containerLayout: ViewGroup): View?

    /**
     * 通过 binding 创建 view
     */
    @CallSuper
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflates into container with attach set to true, so the root is already added when it is
        // returned.
        binding = BrazilUnionPackPopDialogBinding.inflate(LayoutInflater.from(context), container, /* attach */true)
        return binding!!.root
    }

    /**
     * @return the view for close.
     */
    override fun getCloseButton(): View? {
        return binding?.closeView
    }

    @CallSuper
    override fun onCreate() {
        super.onCreate()

        // Relies on inflateView having run first; if binding is still null, every field below
        // stays null and the view-dependent steps here and in bindData do nothing.
        rootContainer = binding?.root
        rootLayout = binding?.rootLayout
        closeView = binding?.closeView
        topImage = binding?.topImage
        button = binding?.button
        tagView = binding?.tagView
        titleView = binding?.titleView
        subTitleView = binding?.subTitleView
        skinImage = binding?.skinImage
        iconImage = binding?.iconImage
        containerLayout = binding?.containerLayout

        // A rounded-corner background plus clipToOutline clips children such as the skin image to
        // the card's rounded corners.
        rootLayout?.run {
            background =
                GradientDrawable().apply {
                    cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_48).toFloat()
                }
            clipToOutline = true
        }

        // 1.关闭弹窗按钮注册点击事件监听
        closeView?.setOnClickListener { presenter?.onCloseBtnClick() }
        // 2.tagView注册点击事件监听
        tagView?.setOnClickListener {
            // Tapping the tag counts as a button tap, so both reach the same presenter handler.
            presenter?.onBtnClick()
        }
        // 3.按钮注册点击事件监听
        button?.setOnClickListener {
            presenter?.onBtnClick()
        }
    }

    private fun setupBackground() {
        // 背景色设为 go_color_coolgrey_6_alpha_70
        rootContainer?.setBackgroundColor(ResourceUtils.getColor(R.color.go_color_coolgrey_6_alpha_70))
        // A clickable backdrop consumes taps, so they do not reach the views behind the dialog.
        rootContainer?.isClickable = true
    }

    override fun showPopDialog(entity: NAPopDialogEntity?) {
        super.showPopDialog(entity)
        // bindData calls this from the skin image success callback, so the backdrop is applied
        // only once the image is ready.
        setupBackground()
    }

    @CallSuper
    override fun updatePopDialog(entity: NAPopDialogEntity?) {
        super.updatePopDialog(entity)
        // Runs the base update first, then redoes the full data binding on every call.
        bindData(entity)
    }

    protected fun setTopImageVisibility(visibility: Int){
        topImage?.visibility = visibility
    }

    /**
     * Changes only the bottom margin and keeps the other three; layout params that are not
     * MarginLayoutParams are reassigned unchanged.
     */
    protected fun setContainerBottomMargin(bottomMargin: Int) {
        containerLayout?.run {
            val params = layoutParams
            if (params is ViewGroup.MarginLayoutParams){
                // Set the margins
                params.setMargins(
                    params.leftMargin,
                    params.topMargin,
                    params.rightMargin,
                    bottomMargin
                )

                // Update RTL values if supported
                if (params.isMarginRelative) {
                    params.marginStart = params.marginStart
                    params.marginEnd = params.marginEnd
                }
            }
            layoutParams = params
        }
    }

    private fun bindData(entity: NAPopDialogEntity?) {
        // A null entity leaves every view as it was.
        entity ?: return

        val info = entity.info
        val title = info?.title
        val subTitle = info?.subTitle
        val skinUrl = info?.skinUrl
        val iconUrl = info?.iconUrl
        val tipTag = info?.tipTag
        val btnText = info?.btnText
        val btnSubText = info?.btnSubText

        // 埋点参数：is_union_coupon 1:是 0:否
        val isUnionCoupon = if (info?.templateType == 20) "1" else "0"
        // These may be null, and toString then puts the text "null" into the tracking map;
        // templateType 20 is the only value that gives is_union_coupon "1".
        val couponProductId = info?.couponProductId
        val couponActId = info?.couponActId
        val recId = info?.recId

        // 设置标题和副标题
        titleView?.setText(title)
        // The subtitle keeps its layout visibility unless it has text other than the literal
        // "null"; for example, "null" or "" leave it untouched.
        if (!subTitle.isNullOrEmpty() && subTitle != "null") {
            subTitleView?.visibility = View.VISIBLE
            subTitleView?.setText(subTitle)
        }
        // 设置背景图（皮肤）
        // 1.图片加载前隐藏 POP 弹窗
        rootContainer?.visibility = View.INVISIBLE
        // Whether this load succeeds decides whether the dialog is ever shown, because this
        // listener is where the class calls showPopDialog.
        FlyImageLoader
            .loadImage(context, skinUrl)
            .diskCacheStrategy(FlyImageLoader.DISK_CACHE_STRATEGY)
            .listener(object : ImageRequestListener<Drawable?> {
                // 2.图片加载失败时隐藏弹窗
                override fun onException(exception: Exception?, isFirstResource: Boolean): Boolean {
                    // Failure passes the message, which may be null, to the presenter and sets
                    // GONE so the dialog takes no space; no show call happens.
                    presenter?.onDownloadPicFail(exception?.message)
                    rootContainer?.visibility = View.GONE
                    return false
                }

                // 3.资源加载完成，可正常显示
                override fun onResourceReady(resource: Drawable?, dataSource: Boolean, isFirstResource: Boolean): Boolean {
                    // Shows the dialog, then reports the download success, then reports the
                    // display event with the four tracking params computed above.
                    showPopDialog(entity)
                    presenter?.onDownloadPicSucess()
                    presenter?.onPopDialogShow(
                        mapOf(
                            "is_union_coupon" to isUnionCoupon,
                            "coupon_product_id" to couponProductId.toString(),
                            "coupon_act_id" to couponActId.toString(),
                            "rec_id" to recId.toString()
                        )
                    )
                    return false
                }
            })
            .into(skinImage)

        // 设置icon
        if (!iconUrl.isNullOrEmpty() && iconUrl != "null") {
            // The icon becomes visible only for a non-empty URL other than the literal "null"; it
            // loads without the listener, so its result does not affect showing.
            iconImage?.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, iconUrl).into(iconImage)
        }

        // 由子类创建内容 view
        containerLayout?.run {
            // The subclass view fills the slot's width and wraps its height, in place of the one
            // an earlier call put there.
            removeAllViews()
            val childView = createContentView(this)
            addView(childView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        // 设置按钮文字信息
        val priceView = PriceView(context).apply {
            // btnSubText goes in as the original price and btnText as the real price, so the
            // button shows both.
            setOriginPrice(btnSubText)
            setRealPrice(btnText)
        }
        button?.run {
            val params = layoutParams
            // The button height is set to 0 before the price view is installed as the button's
            // custom view.
            params?.height = 0
            layoutParams = params
        }
        button?.setCustomView(priceView)

        // 设置角标
        tipTag?.run {
            // The tag shows only when content is non-empty and is still non-empty after
            // RichTextParser.parse; otherwise it keeps its layout visibility.
            if (!content.isNullOrEmpty()) {
                val displayStr = RichTextParser.parse(content)
                if (!displayStr.isNullOrEmpty()) {
                    tagView?.visibility = View.VISIBLE
                    tagView?.setText(displayStr)

                    val candidateUrl = color
                    if (!candidateUrl.isNullOrEmpty() && candidateUrl != "null") {
                        try {
                            // Color.parseColor throws IllegalArgumentException for an unrecognised
                            // string; that error is reported, and the tag keeps its default
                            // background while its text stays shown.
                            tagView?.setBackgroundSingleColor(Color.parseColor(candidateUrl))
                        }catch (e:IllegalArgumentException) {
                            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                        }
                    }
                }
            }
        }
    }

}
