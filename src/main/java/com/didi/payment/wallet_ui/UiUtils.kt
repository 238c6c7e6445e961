package com.didi.payment.wallet_ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.push.WalletPushLifecycle

/**
 * Resources, sizes, screen metrics and threads for the wallet kit, without a Context from the
 * caller: resources come from the application context that DRouter holds, the top Activity from
 * WalletPushLifecycle.
 *
 * Sizes in the design are given in px of a 750 px wide, 2x design: intSize/floatSize turn such a
 * value into device px at that density (half of it in dp), percentIntSize scales it with the real
 * screen width instead, e.g. percentIntSize(375) is half the screen on any device.
 */
object UiUtils {

    private const val DESIGN_WIDTH = 750f

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    val context: Context
        get() {
            val app = DRouter.getContext().applicationContext
            // The first use registers the top-activity tracking on the application.
            WalletPushLifecycle.register(app)
            return app
        }

    private val resources: Resources
        get() = context.resources

    private val displayMetrics: DisplayMetrics
        get() = resources.displayMetrics

    @JvmStatic
    @ColorInt
    fun getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getDimen(@DimenRes dimenRes: Int): Float = resources.getDimension(dimenRes)

    @JvmStatic
    fun getString(@StringRes stringRes: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) resources.getString(stringRes) else resources.getString(stringRes, *formatArgs)

    @JvmStatic
    fun getDrawable(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    /**
     * The drawable tinted with one colour; a missing drawable gives null.
     */
    @JvmStatic
    fun getTintDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /** Design px (750 wide, 2x) to device px at the screen density. */
    @JvmStatic
    fun floatSize(designPx: Number): Float = designPx.toFloat() / 2f * displayMetrics.density

    @JvmStatic
    fun intSize(designPx: Number): Int = (floatSize(designPx) + 0.5f).toInt()

    /** Design px (750 wide) to device px by the share of the screen width it takes. */
    @JvmStatic
    fun percentIntSize(designPx: Number): Int = (designPx.toFloat() * getScreenWidth() / DESIGN_WIDTH + 0.5f).toInt()

    /** The width of the app's window area. */
    @JvmStatic
    fun getScreenWidth(): Int = displayMetrics.widthPixels

    val screenWidth: Int
        @JvmName("screenWidthPx") get() = getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = displayMetrics.heightPixels

    /** The physical display size, status and navigation bars included. */
    @JvmStatic
    fun getScreenWidthActual(): Int = realMetrics().widthPixels

    @JvmStatic
    fun getScreenHeightActual(): Int = realMetrics().heightPixels

    @Suppress("DEPRECATION")
    private fun realMetrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm != null) wm.defaultDisplay.getRealMetrics(metrics) else metrics.setTo(displayMetrics)
        return metrics
    }

    /**
     * The status bar height from the system dimension; with checkVisible, 0 while the top Activity
     * hides it (full screen).
     */
    @JvmStatic
    fun getStatusBarDirect(checkVisible: Boolean): Int {
        if (checkVisible) {
            val flags = getTopActivity()?.window?.attributes?.flags ?: 0
            if (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0) return 0
        }
        return systemDimen("status_bar_height")
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = getStatusBarDirect(false)

    @JvmStatic
    fun getNavigationBarDirect(): Int = systemDimen("navigation_bar_height")

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(name: String): Int {
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** The kit's theme colour: highlighted buttons, links, checked states. */
    @JvmStatic
    @ColorInt
    fun getThemeBgColor(): Int = getColor(R.color.go_color_blue_6)

    val themeBgColor: Int
        @JvmName("themeBgColorValue") get() = getThemeBgColor()

    /** The background colour of fintech buttons and selectors. */
    @JvmStatic
    @ColorInt
    fun getFintechBgColor(): Int = getColor(R.color.go_color_yellow_8)

    @JvmStatic
    fun getTopActivity(): Activity? = WalletPushLifecycle.getTopActivityReference()?.get()

    /** The top Activity unless it is finishing or destroyed. */
    @JvmStatic
    fun getValidTopActivity(): Activity? = getTopActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }

    /** Runs at once on the main thread, else posts there. */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}

fun Float.dp2px(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

@JvmName("dp2pxOf")
fun dp2px(dp: Float): Float = dp.dp2px()

fun Float.dp2pxInt(): Int = (dp2px() + 0.5f).toInt()

@JvmName("dp2pxIntOf")
fun dp2pxInt(dp: Float): Int = dp.dp2pxInt()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("goneOf")
fun gone(view: View?) {
    view?.gone()
}

@JvmName("visibleOf")
fun visible(view: View?) {
    view?.visible()
}

@JvmName("invisibleOf")
fun invisible(view: View?) {
    view?.invisible()
}

/** VISIBLE when show, else GONE. */
fun View.visibilityOrGone(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** The Activity this context is or wraps, with no fallback. */
fun getActivityOnly(context: Context?): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/** The Activity this context is or wraps, else the top Activity. */
fun Context?.getCurActivity(): Activity? = getActivityOnly(this) ?: UiUtils.getTopActivity()

@JvmName("getCurActivityOf")
fun getCurActivity(context: Context?): Activity? = context.getCurActivity()

@ColorInt
fun getColor(@ColorRes colorRes: Int): Int = UiUtils.getColor(colorRes)

fun getString(@StringRes stringRes: Int, vararg formatArgs: Any?): String = UiUtils.getString(stringRes, *formatArgs)

fun getDrawable(@DrawableRes drawableRes: Int): Drawable? = UiUtils.getDrawable(drawableRes)

/**
 * A dialog can't be shown or updated when it is missing or its Activity is finishing or destroyed.
 */
fun isInvalid(dialog: Dialog?): Boolean {
    if (dialog == null) return true
    val activity = getActivityOnly(dialog.context) ?: return false
    return activity.isFinishing || activity.isDestroyed
}

/**
 * The size a view takes for a measure spec when it wants `size`: EXACTLY gives the spec's size,
 * AT_MOST the smaller of the two, UNSPECIFIED `size`.
 */
fun getViewSize(measureSpec: Int, size: Int): Int {
    val specSize = View.MeasureSpec.getSize(measureSpec)
    return when (View.MeasureSpec.getMode(measureSpec)) {
        View.MeasureSpec.EXACTLY -> specSize
        View.MeasureSpec.AT_MOST -> minOf(size, specSize)
        else -> size
    }
}

/** Function form of View.clipRoundCorner. */
fun clipRoundCorner(view: View?, radius: Float, @RoundCornerType cornerType: Int = RoundCornerType.ALL) {
    view.clipRoundCorner(radius, cornerType)
}

/**
 * Hands the status bar height to `block` (for pages drawn under a transparent status bar), once
 * the view is attached and its window insets are known.
 */
fun View.configStatusBarHeight(block: (Int) -> Unit) {
    val apply = {
        val inset = rootWindowInsets?.systemWindowInsetTop ?: 0
        block(if (inset > 0) inset else UiUtils.getStatusBarDirect(true))
    }
    if (isAttachedToWindow) {
        apply()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                apply()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

@JvmName("configStatusBarHeightOf")
fun configStatusBarHeight(view: View, block: (Int) -> Unit) = view.configStatusBarHeight(block)

/**
 * A card background: a rounded rect in `bgColor` with a `shadowColor` shadow of `shadowRadius`
 * blur, moved down by `offsetY` px. The view gets padding for the shadow so its content stays
 * on the card.
 */
fun View.withCardBg(corner: Float, @ColorInt bgColor: Int, shadowRadius: Float, @ColorInt shadowColor: Int, offsetY: Int) {
    // Shadow layers on shapes are drawn only in software.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    background = CardBgDrawable(corner, bgColor, shadowRadius, shadowColor, offsetY)
    val side = shadowRadius.toInt()
    setPadding(side, maxOf(0, side - offsetY), side, side + offsetY)
}

private class CardBgDrawable(
    private val corner: Float,
    @ColorInt bgColor: Int,
    private val shadowRadius: Float,
    @ColorInt shadowColor: Int,
    private val offsetY: Int
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        setShadowLayer(shadowRadius, 0f, offsetY.toFloat(), shadowColor)
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        rect.set(
            b.left + shadowRadius, b.top + maxOf(0f, shadowRadius - offsetY),
            b.right - shadowRadius, b.bottom - shadowRadius - offsetY
        )
        canvas.drawRoundRect(rect, corner, corner, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
