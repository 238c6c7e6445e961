/*
 * Provides the entry point for creating and controlling floating views keyed by a string tag. A
 * Builder from with() collects settings into one FloatConfig. show() checks those settings before
 * handing the activity and config to FloatManager.addController. control() looks a controller up
 * by the same tag. init must run before show, because show refuses to add anything until the
 * shared initialized flag is set; init also records the given activity with LifecycleUtil.
 */
package com.didi.onefloat

import android.app.Activity
import android.view.View
import com.didi.onefloat.ability.IFloatController
import com.didi.onefloat.animator.OnFloatAnimator
import com.didi.onefloat.config.FloatCallback
import com.didi.onefloat.config.FloatConfig
import com.didi.onefloat.config.OnFloatCallback
import com.didi.onefloat.config.OnInvokeView
import com.didi.onefloat.enums.SidePattern
import com.didi.onefloat.lifecycle.LifecycleUtil
import java.util.concurrent.atomic.AtomicBoolean

class OneFloat {

    companion object {

        /**
         * Tag used by with() and control() when the caller passes none.
         */
        const val DEFAULT_TAG = "one_float_default"

        const val WEB_TAG = "one_float_web"

        /**
         * Process-wide flag shared by both init overloads and read by Builder.show; the shown code
         * only ever moves it from false to true.
         */
        private val initialized = AtomicBoolean(false)

        @JvmStatic
        @JvmOverloads
        fun with(activity: Activity, tag: String = DEFAULT_TAG): Builder {
            // setTag runs before any other builder call, so the config always carries a tag, even
            // when it is the default.
            return Builder(activity).setTag(tag)
        }

        @JvmStatic
        @JvmOverloads
        fun control(tag: String = DEFAULT_TAG): IFloatController? {
            // The nullable result must be checked before use.
            return FloatManager.getController(tag)
        }

        @JvmStatic
        fun init(currentActivity: Activity) {
            // compareAndSet lets only the first caller, even among concurrent ones, clear the
            // controllers; later calls skip the cleanup but still update both activities below.
            if (initialized.compareAndSet(false, true)) {
                FloatManager.cleanControllers()
            }
            LifecycleUtil.updateTopActivity(currentActivity)
            LifecycleUtil.updateLastResumedActivity(currentActivity)
        }

        @JvmStatic
        fun init() {
            // Same one-time cleanup as the overload above, without recording any activity.
            if (initialized.compareAndSet(false, true)) {
                FloatManager.cleanControllers()
            }
        }

    }

    class Builder(private val activity: Activity) {

        /**
         * One config per builder; every setter mutates it and returns this, and show passes it on
         * to FloatManager.
         */
        private val config: FloatConfig = FloatConfig()

        /**
         * 设置tag
         */
        internal fun setTag(tag: String): Builder {
            config.tag = tag
            return this
        }

        /**
         * 设置浮窗布局文件
         */
        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder {
            config.layoutId = layoutId
            // Omitting invokeView resets it to null, replacing one set by an earlier call.
            config.invokeView = invokeView
            return this
        }

        /**
         * 设置浮窗View
         */
        fun setLayout(layoutView: View): Builder {
            // Does not clear layoutId, so show's layout check passes if either this or a layout id
            // is set.
            config.layoutView = layoutView
            return this
        }

        /**
         * 设置初始位置
         */
        fun setInitialLocPair(x: Int, y: Int): Builder {
            config.locationPair = Pair(x, y)
            return this
        }

        /**
         * 设置当前浮窗位置显示在当前视图容器的位置
         */
        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder {
            config.gravity = gravity
            // Offsets default to 0, so setGravity(g) also discards offsets set earlier.
            config.offsetPair = Pair(offsetX, offsetY)
            return this
        }

        /**
         * 设置所停靠的边
         */
        fun setSidePattern(sidePattern: SidePattern): Builder {
            config.sidePattern = sidePattern
            return this
        }

        /**
         * 设置距离边的距离
         */
        fun setSideMargin(sideMargin: Int): Builder {
            config.sideMargin = sideMargin
            return this
        }

        /**
         * 设置点击、拖动等事件监听
         */
        fun setCallback(callback: OnFloatCallback): Builder {
            config.callback = callback
            return this
        }

        /**
         * 设置点击、拖动等事件监听
         */
        fun setFloatCallback(builder: (FloatCallback.Builder.() -> Unit)): Builder {
            // Each call builds a new FloatCallback from the DSL block, replacing any earlier one;
            // show reads createdResult from its builder.
            config.floatCallback = FloatCallback().also {
                it.registerListener(builder)
            }
            return this
        }

        /**
         * 设置显示动画
         */
        fun setAnimator(floatAnimator: OnFloatAnimator?): Builder {
            config.floatAnimator = floatAnimator
            return this
        }

        /**
         * 设置过滤类型
         */
        fun setFilter(vararg clazz: Class<*>): Builder {
            // Classes accumulate across calls; nothing here removes earlier entries.
            for (c in clazz) {
                config.filterSet.add(c)
            }
            return this
        }

        /**
         * 设置拖动是否可用
         */
        fun setDragEnable(dragEnable: Boolean): Builder {
            config.dragEnable = dragEnable
            return this
        }

        /**
         * 初始化结束后就创建并添加浮窗
         */
        fun setAttachAfterCreate(attachAfterCreate: Boolean): Builder {
            config.attachAfterCreate = attachAfterCreate
            return this
        }

        fun setExtraInfo(map: Map<String, Any>): Builder {
            config.extraInfo = map
            return this
        }

        /**
         * 展示浮窗
         */
        fun show(): Unit? {
            // Checks run in order and stop at the first failure: not initialized, no layout,
            // overload, duplicate tag. Each failure notifies both callbacks with the same message
            // and returns the floatCallback's result, or null when no floatCallback or
            // createdResult is set.
            if (initialized.get().not()) {
                config.callback?.createResult(false, "uninitialized error, please init first")
                return config.floatCallback?.builder?.createdResult?.invoke(false, "uninitialized error, please init first")
            }
            if (config.layoutId == 0 && config.layoutView == null) {
                config.callback?.createResult(false, "no layout error, please set the layout file or custom view")
                return config.floatCallback?.builder?.createdResult?.invoke(false, "no layout error, please set the layout file or custom view")
            }
            if (FloatManager.checkOverload()) {
                config.callback?.createResult(false, "overload error, please remove other float dialog")
                return config.floatCallback?.builder?.createdResult?.invoke(false, "overload error, please remove other float dialog")
            }

            if (FloatManager.checkDuplicated(config.tag)) {
                config.callback?.createResult(false, "tag duplicated error, please change tag")
                return config.floatCallback?.builder?.createdResult?.invoke(false, "tag duplicated error, please change tag")
            }

            // Reached only when all four checks pass, and then show always returns a non-null
            // Unit.
            FloatManager.addController(activity, config)
            return Unit
        }
    }
}
