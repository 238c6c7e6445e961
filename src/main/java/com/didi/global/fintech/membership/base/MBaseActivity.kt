package com.didi.global.fintech.membership.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.theme.ThemeManager
import com.didi.global.fintech.membership.vm.ActivityActionVM

/**
 * Description:  the base activity of all activity in this page
 * It draws behind the system bars with the status bar appearance chosen by subclasses and pads the root view
 * by the system bar insets.
 *
 */
abstract class MBaseActivity : FragmentActivity(), HasDefaultViewModelProviderFactory {

    @LayoutRes
    abstract fun layoutRes(): Int

    /**
     * Sets a click listener that ignores clicks repeated within [duration] milliseconds
     */
    fun View.click(duration: Long = 3000L, block: ((v: View?)->Unit)?) {
        // A null block removes any listener instead of setting a no-op one.
        if (block == null) {
            setOnClickListener(null)
        } else {
            setOnClickListener(object : DoubleCheckOnClickListener(duration) {
                override fun doClick(v: View?) {
                    block(v)
                }

            })
        }
    }

    /**
     * @receiver View ID
     * @return target view
     */
    fun <T : View> Int.findView(): T = findViewById<T>(this)

    open fun statusBarBgColor(): Int {
        // use transparent status bar as default, subclasses may override this method
        return android.R.color.transparent
    }

    open fun statusBarTextColorDark() : Boolean = true

    fun Int.onClick(listener: () -> Unit) {
        findView<View>().click { listener() }
    }

    lateinit var activityActionVM: ActivityActionVM

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        ThemeManager.initTheme(this)
        super.onCreate(savedInstanceState)

        // Content draws behind the system bars, so the insets listener below has to pad the root.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Status bar appearance and color come from the overridable methods above.
        WindowCompat.getInsetsController(window, window.decorView)!!
            .isAppearanceLightStatusBars = statusBarTextColorDark()
        window.statusBarColor = ContextCompat.getColor(this, statusBarBgColor())

        setContentView(layoutRes())
        activityActionVM =
            ViewModelProvider(this).get(ActivityActionVM::class.java)
        // Without a root_view nothing gets padded, but activityActionVM has already been set.
        val rootContainer = findViewById<View>(R.id.root_view) ?: return

        // 监听系统窗口的插入，以便适配系统栏的边距
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 应用插入（padding）到视图，确保内容不被状态栏/导航栏遮挡
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }


    abstract class DoubleCheckOnClickListener(private val waitTime: Long) :
        View.OnClickListener {
        private var lastClickTimestamp: Long = 0
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // The first click always passes, since the timestamp starts at 0. Only accepted clicks
            // move the window: with 3000, clicks at 1000, 3500 and 4000 run, drop and run.
            if ((currentTimeMillis - lastClickTimestamp) >= waitTime) {
                doClick(v)
                lastClickTimestamp = currentTimeMillis
            }
        }

        abstract fun doClick(v: View?);
    }
}
