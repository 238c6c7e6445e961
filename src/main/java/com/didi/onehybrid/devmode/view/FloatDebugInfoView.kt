/*
 * A draggable floating debug button for a FusionWebView. getInstance builds it and sets a click
 * handler that copies the page URL to the clipboard and opens a dialog showing the offline-package
 * state and the URL. onMeasure and onLayout cache the screen and view sizes. onTouchEvent uses
 * those sizes to stop a drag from pushing further past an edge. It also turns a short press into
 * performClick, which runs that handler.
 */
package com.didi.onehybrid.devmode.view

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Insets
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.didi.onehybrid.R
import com.didi.onehybrid.container.FusionWebView
import com.didi.onehybrid.devmode.FusionRuntimeInfo

/**
 * The caller must add the returned view to a parent, because getInstance only creates and
 * configures it.
 */
internal class FloatDebugInfoView @JvmOverloads constructor(context: Context,
                                    attrs: AttributeSet? = null,
                                    defStyleAttr: Int = 0,
                                    defStyleRes: Int = 0) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    var webView: FusionWebView? = null

    // View 的宽度 px
    private var viewWidth = 0

    // View 的高度 px
    private var viewHeight = 0

    // 左右默认判断移动方法
    enum class MoveStatus {
        // 向上移动
        MOVE_UP,

        // 向下移动
        MOVE_DOWN,

        // 向左移动
        MOVE_LEFT,

        // 向右移动
        MOVE_RIGHT
    }

    // 当前屏幕宽度
    private var screenWidth = 0

    // 当前屏幕高度
    private var screenHeight = 0

    /**
     * Set on each ACTION_DOWN and compared with endTime to detect a click. It starts at 0 while
     * endTime starts at -1, so the gap is negative and no click can fire before the first release.
     */
    var startTime: Long = 0

    companion object {

        /**
         * The handler reads the URL and runtime info from fusionWebView when it is tapped, so the
         * dialog shows the page loaded at that moment, not at creation.
         */
        @JvmStatic
        fun getInstance(context: Context,fusionWebView: FusionWebView) : FloatDebugInfoView{
            val view = FloatDebugInfoView(context)

            view.background = context.getDrawable(R.drawable.fusion_logo)
            view.tag = "offlineDebugView"

            val decorParams = FrameLayout.LayoutParams(80,80).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }

            view.setOnClickListener {

                // The clipboard is set before the context check below, so the URL is copied even
                // when that check returns early.
                val url = fusionWebView.getUrl()

                val clipData = ClipData.newPlainText("当前加载的 url", url)
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(clipData)

                // Both values are read once per click. The key and version rows are added only
                // when offline use is on and package info is non-null.
                val isUseOffline = fusionWebView.fusionRuntimeInfo.canUseOffline
                val offlinePackageInfo = fusionWebView.fusionRuntimeInfo.offlinePkgInfo

                it.context ?: return@setOnClickListener

                Toast.makeText(it.context,"当前网页 url 已复制",Toast.LENGTH_SHORT).show()

                val dialog = Dialog(it.context)

                val scrollView = ScrollView(it.context)

                val container = LinearLayout(it.context)
                container.orientation = LinearLayout.VERTICAL
                scrollView.addView(container)

                // 10dp converted to pixels and used as the top margin between rows; at density 3.0
                // this gives 30 px.
                val marginInternal =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                        it.context.resources.displayMetrics).toInt()

               val tvIsUseOffline = TextView(it.context).apply {
                   text = "是否使用离线包 : $isUseOffline"
                   layoutParams = LinearLayout.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.WRAP_CONTENT
                   )
               }

                container.addView(tvIsUseOffline)

                if (isUseOffline && offlinePackageInfo != null) {

                    // A null or blank key adds no row, so the dialog can show just the offline
                    // flag and the URL.
                    if (!offlinePackageInfo.key.isNullOrBlank()) {
                        val tvOfflinePackageKey = TextView(it.context).apply {
                            this.text = "离线包 key : ${offlinePackageInfo.key}"
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                this.setMargins(0, marginInternal, 0, 0)
                            }
                        }

                        container.addView(tvOfflinePackageKey)
                    }



                    // The version row follows the same rule as the key row: it is skipped when the
                    // version is null or blank.
                    if (!offlinePackageInfo.version.isNullOrBlank()) {
                       val tvOfflinePackageVersion = TextView(it.context).apply {
                            this.text = "离线包 版本 : ${offlinePackageInfo.version}"
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                this.setMargins(0, marginInternal, 0, 0)
                            }
                        }

                        container.addView(tvOfflinePackageVersion)
                    }
                }

                val tvDebugInfo = TextView(it.context).apply {
                    val textParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    textParam.setMargins(0, marginInternal, 0, 0)

                    layoutParams = textParam

                    text = "当前 url : $url"

                    // The text has multiple lines and no line cap, so a long URL wraps in full,
                    // and the ScrollView scrolls once the rows are taller than the dialog.
                    isSingleLine = false

                    this.maxLines = Int.MAX_VALUE
                }

                container.addView(tvDebugInfo)

                // These paddings are raw pixels, not dp, so their visual size depends on screen
                // density.
                container.setPadding(30, 30, 30, 30)

                scrollView.setPadding(0, 0, 0, 30)

                dialog.setContentView(scrollView)

                val window = dialog.window
                if (window != null) {

                    // The width is set to 90% of the display width: 1080 px gives 972. The height
                    // keeps the window's default.
                    val layoutParams = window.attributes

                    layoutParams.width =
                        (it.context.resources.displayMetrics.widthPixels * 0.9).toInt()

                    window.attributes = layoutParams
                }

                dialog.show()
            }

            return view
        }
    }

    /**
     * lastX and lastY hold the raw screen coordinates of the previous touch event. Each
     * ACTION_MOVE applies the delta from them and then replaces them.
     */
    var lastX = 0

    var lastY = 0

    /**
     * Set on ACTION_UP. Between a down and its up it still holds the previous release time, which
     * is earlier than startTime.
     */
    var endTime: Long = -1

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Cached for the edge checks in onTouchEvent; it stays 0 until the first layout.
        this.viewWidth = right - left
        this.viewHeight = bottom - top
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // On API 30+, the height is the window bounds minus the navigation bar and status bar
        // insets. For example, bounds 2400 tall, a 48 px bottom nav bar and a 72 px status bar
        // give 2400 - 48 - 72 = 2280.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // 获取底部导航栏高度
            val insets1: Insets = windowManager.currentWindowMetrics
                .windowInsets
                .getInsets(WindowInsets.Type.navigationBars())

            // 获取顶部状态栏的高度
            val insets2: Insets = windowManager
                .currentWindowMetrics
                .windowInsets
                .getInsets(WindowInsets.Type.statusBars())

            this.screenWidth = windowManager.currentWindowMetrics.bounds.right -
                    windowManager.currentWindowMetrics.bounds.left

            this.screenHeight = windowManager.currentWindowMetrics.bounds.bottom -
                    windowManager.currentWindowMetrics.bounds.top -
                    (insets1.bottom - insets1.top) -
                    (insets2.top - insets2.bottom)
        } else {
            // Older versions use the raw display metrics and subtract no system bars. Each size
            // falls back to 0 when resources are missing.
            this.screenWidth = context.resources?.displayMetrics?.widthPixels ?: 0

            this.screenHeight = context.resources?.displayMetrics?.heightPixels ?: 0
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // A null event matches no branch and only reaches the click check below.
        when(event?.action){
            MotionEvent.ACTION_DOWN -> {
                startTime = System.currentTimeMillis()

                lastX = event.rawX.toInt()

                lastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.rawX - lastX

                val offsetY = event.rawY - lastY

                // A zero delta counts as up or left. That only affects the edge checks below,
                // where the step is 0 anyway.
                val offsetYDirection = if (offsetY > 0.0f) MoveStatus.MOVE_DOWN else MoveStatus.MOVE_UP

                val offsetXDirection =  if (offsetX > 0.0f) MoveStatus.MOVE_RIGHT else MoveStatus.MOVE_LEFT

                // The check uses the position before this step. With screenWidth 1080, viewWidth
                // 80 and x = 1010, the right edge is at 1090 > 1080, so a +15 move is dropped
                // while a -15 move still applies. A single step can therefore overshoot the edge
                // before the next one is blocked.
                val xOffsetRect =  if (this@FloatDebugInfoView.x + this@FloatDebugInfoView.viewWidth > this@FloatDebugInfoView.screenWidth &&
                    // 监听到继续向滑动方向继续移动
                    offsetXDirection == MoveStatus.MOVE_RIGHT) 0.0f else offsetX


                // At the left edge (x < 0), further leftward steps are dropped, but rightward ones
                // still apply.
                val xOffserTwo =  if (this@FloatDebugInfoView.x < 0.0f && offsetXDirection == MoveStatus.MOVE_LEFT) 0.0f else xOffsetRect


                // The bottom check compares against screenHeight from onMeasure, which on API 30+
                // already excludes the system bars.
                val yOffsetRect =  if (this@FloatDebugInfoView.y + this@FloatDebugInfoView.viewHeight > this@FloatDebugInfoView.screenHeight &&
                    // 监听到继续向滑动方向继续移动
                    offsetYDirection == MoveStatus.MOVE_DOWN) 0.0f else offsetY


                val yOffsetTwo =  if (this@FloatDebugInfoView.y < 0.0f && offsetYDirection == MoveStatus.MOVE_UP) 0.0f else yOffsetRect


                // Changing x and y moves the view through its translation, so it follows the
                // finger without a new layout pass.
                this.x += xOffserTwo
                this.y += yOffsetTwo

                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_UP -> {
                endTime = System.currentTimeMillis()
            }
        }

        // A short press (up within 200 ms of down) counts as a click
        if (endTime - startTime in 0..200) {
            // This check runs after every event. Only the ACTION_UP of a gesture that lasted 200
            // ms or less lands in range, so even a quick short drag counts as a click.
            this.performClick()
        }

        // Every event is consumed, null included, so this view keeps receiving the rest of the
        // gesture.
        return true
    }
}
