/*
 * Tracks one toast at a time as a view added straight to an activity's window, and dismisses it
 * after a delay. show replaces any current toast without animation, adds the new view, scales it
 * in and posts a delayed DISMISS_MESSAGE. handleMessage turns that message into a scale-out
 * followed by removal. State lives in this singleton Handler on the main looper: weak references
 * to the host activity and view, plus isShowing, which removeToast resets.
 */
package com.didi.go_design.widget.toast

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.WindowManager
import androidx.core.animation.doOnEnd
import com.didi.go_design.GODesign
import java.lang.ref.WeakReference

object GOToastController : Handler(Looper.getMainLooper()) {

    /**
     * The only message this handler acts on; each show posts one and each removal cancels any
     * pending one.
     */
    const val DISMISS_MESSAGE = 0x01

    private var activityRef: WeakReference<Activity>? = null
    private var isShowing = false
    private var toastViewRef: WeakReference<GOToastView>? = null

    /**
     * 动画时长
     */
    const val animationDuration = 300L


    /**
     * A due dismiss plays the hide animation before removing the view.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == DISMISS_MESSAGE) {
            removeCurrentToast(false)
        } else {
            super.handleMessage(msg)
        }
    }

    fun show(
        currentActivity: Activity,
        text: String,
        icon: String?,
        drawable: Drawable? = null,
        duration: Long,
        windowManagerType: Int? = null
    ) {
        // A toast already up is removed at once without animation, which also cancels its pending
        // dismiss so that timer cannot close the new toast.
        val currentToast = isShowing
        if (currentToast) {
            removeCurrentToast(true)
        }
        this.activityRef = WeakReference(currentActivity)
        // Each toast gets its own view: one still held (its screen was finishing) stays there.
        val context = currentActivity.baseContext
        val toastView = GOToastView(context).apply {
            setText(text)
            setIcon(icon)
            setImg(drawable)
        }
        this.toastViewRef = WeakReference(toastView)

        val layoutParams = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            // The toast takes neither touches nor focus, so the activity below keeps working, and
            // the screen stays on while it is shown.
            flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            format = PixelFormat.TRANSLUCENT
        }
        // Without an explicit type the LayoutParams keep their default application window type.
        windowManagerType?.let {
            layoutParams.type = it
        }
        //1. add to window
        val windowManager = currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // isShowing turns true only when addView returns normally; an IllegalStateException leaves
        // it false and is ignored, while the animation and dismiss timer below still run.
        try {
            toastViewRef?.get()?.let {
                windowManager.addView(it, layoutParams)
                isShowing = true
            }
        } catch (e: IllegalStateException) {
        }

        //2.play show animation
        playShowAnimation()

        //3.send dismiss delay message
        val message = obtainMessage(DISMISS_MESSAGE)
        // The delay counts from show, so with the 3000 ms default the hide starts at 3000 ms and
        // the view is gone about 300 ms later.
        sendMessageDelayed(message, duration)
    }

    private fun removeCurrentToast(immediately: Boolean) {
        // Cancelling first keeps a stale dismiss from firing after this removal.
        removeMessages(DISMISS_MESSAGE)
        val toastView = toastViewRef?.get() ?: return
        val activity = activityRef?.get() ?: return
        // A finishing activity leaves the view, the references and isShowing as they are; the next
        // show overwrites the references.
        if (activity.isFinishing) return

        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (immediately) {
            //要立刻显示另外一个Toast
            removeToast(windowManager, toastView)
        } else {
            //1.play hide animation
            //2.remove current toast and activity delay
            playHideAnimation {
                // Removal waits for the scaleX animator to end; scaleY runs alongside it with the
                // same duration.
                removeToast(windowManager, toastView)
            }
        }
    }

    /**
     * The finally block clears both references and isShowing when the given view is still the
     * tracked toast, even when the view was not attached and the exception was logged.
     */
    private fun removeToast(windowManager: WindowManager, toastView: GOToastView) {
        try {
            windowManager.removeViewImmediate(toastView)
        } catch (e: IllegalArgumentException) {
            GODesign.logger?.info("GOToastController", e.toString())
        } finally {
            // The identity check keeps a late removal from wiping a newer toast. Suppose show
            // replaces a toast during its hide animation: the old view is removed at once. When
            // its animator later ends, removeViewImmediate throws and is logged, and this check
            // fails against the new view, so the new state stays.
            if (toastViewRef?.get() === toastView) {
                toastViewRef?.clear()
                activityRef?.clear()
                isShowing = false
            }
        }
    }

    /**
     * Scales both axes from 0 to full size over animationDuration; the two animators run
     * independently and nothing waits for them.
     */
    private fun playShowAnimation() {
        val toastView = toastViewRef?.get() ?: return
        val scaleXShowAnimation =
            ObjectAnimator.ofFloat(toastView, "scaleX", 0f, 1f).setDuration(animationDuration)
        scaleXShowAnimation.start()
        val scaleYShowAnimation =
            ObjectAnimator.ofFloat(toastView, "scaleY", 0f, 1f).setDuration(animationDuration)
        scaleYShowAnimation.start()
    }

    private fun playHideAnimation(onAnimationEnd: () -> Unit) {
        // With the view already collected this returns without calling onAnimationEnd, so no
        // removal is run.
        val toastView = toastViewRef?.get() ?: return
        val scaleXHideAnimator =
            ObjectAnimator.ofFloat(toastView, "scaleX", 1f, 0f).setDuration(animationDuration).apply {
                doOnEnd { onAnimationEnd() }
            }
        scaleXHideAnimator.start()
        val scaleYHideAnimator =
            ObjectAnimator.ofFloat(toastView, "scaleY", 1f, 0f).setDuration(animationDuration)
        scaleYHideAnimator.start()
    }
}
