/*
 * Shows a list of text lines one at a time, each with an optional left icon, and rotates them by
 * sliding the current row up while the next row comes in from below. loadTextLines resets state,
 * binds the first line and starts a main-thread timer. Each tick of loopRunnable calls slideOut,
 * which fills the second row through prepareNextLine and animates the first row away. Its end
 * starts slideIn, whose end advances currentIndex and rebinds the first row. The animating flag,
 * currentIndex and both rows are shared by these steps, and stopAnimation cancels the timer and
 * restores the resting layout.
 */
package com.didi.global.widget.registercoupon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.didi.global.globaluikit.richinfo.LEGORichInfo;
import com.didi.global.globaluikit.richinfo.SpannableCallback;
import com.didi.global.widget.registercoupon.data.TextLineBean;

import java.util.ArrayList;
import java.util.List;

public class RegisterCouponView extends FrameLayout {

    // 子View
    public RelativeLayout contentContainer, nextContentContainer;
    /**
     * Each pair holds a view of the main row and its counterpart in the incoming row; the incoming
     * set is shown only while slideIn runs.
     */
    public ImageView leftIcon, nextLeftIcon;
    public TextView currentLine, nextLine;
    public FrameLayout bgContainer;

    // 数据
    public List<TextLineBean> textLines = new ArrayList<>();
    /**
     * Index of the line bound to the main row; reset to 0 on every load and advanced modulo the
     * list size only when slideIn finishes.
     */
    public int currentIndex = 0;

    // 动画相关
    public boolean animating = false;
    /**
     * Bound to the main looper, so loopRunnable and the animations it starts always run on the UI
     * thread.
     */
    public Handler handler;
    public Runnable loopRunnable;
    /**
     * Each half of a swap takes this long, so one full swap lasts 700 ms.
     */
    public static final long ANIMATION_DURATION = 350L;
    private ObjectAnimator swapAnimator;

    public RegisterCouponView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RegisterCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegisterCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RegisterCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // 加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.recp_view_register_coupon, this);
        contentContainer = root.findViewById(R.id.recp_content_container);
        nextContentContainer = root.findViewById(R.id.recp_next_content_container);
        leftIcon = root.findViewById(R.id.recp_left_icon);
        nextLeftIcon = root.findViewById(R.id.recp_next_left_icon);
        currentLine = root.findViewById(R.id.recp_current_line);
        nextLine = root.findViewById(R.id.recp_next_line);
        bgContainer = root.findViewById(R.id.bg_container);
        handler = new Handler(Looper.getMainLooper());

        // 初始化轮播
        loopRunnable = new Runnable() {
            @Override
            public void run() {
                if (textLines == null) {
                    return;
                }
                if (textLines.size() > 1) {
                    slideOut();
                }
                // currentIndex has not advanced yet, because that happens when slideIn ends about
                // 700 ms later, so the delay read here is the display time of the line sliding
                // out; a display time of 0 posts nothing and ends the rotation.
                if (textLines.get(currentIndex) != null) {
                    long showTime = textLines.get(currentIndex).getDisplay_time();
                    if (showTime != 0) {
                        handler.postDelayed(this, showTime);
                    }
                }
            }
        };
    }

    public void loadTextLines(String bgColor, List<TextLineBean> list) {
        if (getContext() == null) {
            return;
        }
        // Stopping first removes any pending tick, so it cannot act on the list while it is
        // cleared and refilled.
        stopAnimation();
        textLines.clear();
        // 背景色
        if (!TextUtils.isEmpty(bgColor)) {
            // An unparsable color string makes Color.parseColor throw IllegalArgumentException,
            // which is not caught here.
            bgContainer.setBackgroundColor(Color.parseColor(bgColor));
        }
        // 对于空的数据可直接忽略
        if (list == null || list.isEmpty()) {
            // With a null or empty list the views are not unbound, so they keep the last line they
            // showed, and no rotation is started.
            return;
        }
        // 设置数据
        textLines.addAll(list);
        currentIndex = 0;
        bindCurrentLine();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so rotation stops while the view is detached; it restarts only
        // on the next loadTextLines.
        stopAnimation();
    }

    public final void startAnimation() {
        // A single line never rotates; with two or more, the first tick waits for the display time
        // of the first line, for example 3000 ms if that line is set to 3000.
        if (textLines.size() > 1) {
            long displayTime = textLines.get(currentIndex).getDisplay_time();
            handler.postDelayed(loopRunnable, displayTime);
        }
    }

    public final void stopAnimation() {
        // Returns both rows to their resting state, with the main row at offset 0 and the incoming
        // row hidden. An animator that has already started is cancelled without running its end.
        handler.removeCallbacks(loopRunnable);
        if (swapAnimator != null) {
            swapAnimator.removeAllListeners();
            swapAnimator.cancel();
            swapAnimator = null;
        }
        animating = false;
        if (contentContainer != null) {
            contentContainer.setTranslationY(0);
        }
        if (nextContentContainer != null) {
            nextContentContainer.setVisibility(View.INVISIBLE);
        }
    }

    public final void slideOut() {
        // A tick that arrives mid-swap does nothing, so at most one swap runs at a time; slideIn's
        // end listener clears the flag.
        if (animating) {
            return;
        }
        if (textLines.size() <= 1) {
            return; // 只有一条或没有数据时不执行动画
        }
        animating = true;

        // 填充下一条数据到第二个容器
        prepareNextLine();

        // 当前行向上滑出
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", 0, -contentContainer.getHeight());
        // The animator moves the row from 0 up by its measured height; before layout that height
        // is 0, so the swap happens with no visible movement.
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second half starts only after the first row has fully left, so the two
                // halves run one after the other.
                slideIn();
            }
        });
        swapAnimator = animator;
        animator.start();
    }

    public final void prepareNextLine() {
        if (getContext() == null) {
            return;
        }
        if (textLines == null || nextLine == null || nextContentContainer == null) {
            return;
        }
        if (textLines.size() <= 1) {
            return;
        }
        // The incoming line wraps to the start: with three lines and currentIndex 2, (2 + 1) % 3
        // selects index 0.
        int firstIndex = (currentIndex + 1) % textLines.size();
        TextLineBean fistItem = textLines.get(firstIndex);
        // When the next item has no icon, nextLeftIcon is cleared so no earlier image remains.
        if (fistItem.getLeft_icon() != null && !fistItem.getLeft_icon().isEmpty()
                && isValidContextForGlide(getContext())) {
            Glide.with(getContext()).load(fistItem.getLeft_icon()).into(nextLeftIcon);
        } else {
            if (isValidContextForGlide(getContext())) {
                Glide.with(getContext()).clear(nextLeftIcon);
            }
            nextLeftIcon.setImageDrawable(null);
        }
        if (fistItem.getTitle() != null) {
            fistItem.getTitle().bindTextView(nextLine, new SpannableCallback() {
                @Override
                public boolean beforeSpannableCreated(LEGORichInfo richInfo) {
                    return false;
                }

                @Override
                public void onSpannableCreated(SpannableString spannableString) {
                    if (nextLine != null) {
                        // The incoming row's text is set here, when the styled string is ready,
                        // rather than directly in prepareNextLine.
                        nextLine.setText(spannableString);
                    }
                }
            });
        }
        // The row stays hidden and parked one row height below until slideIn shows it.
        nextContentContainer.setVisibility(View.INVISIBLE); // 初始隐藏
        nextContentContainer.setTranslationY(contentContainer.getHeight()); // 从底部进入
    }

    public final void slideIn() {
        // The placement done in prepareNextLine is repeated so the slide always starts one row
        // height below, even if layout changed in between.
        nextContentContainer.setVisibility(View.VISIBLE);
        nextContentContainer.setTranslationY(contentContainer.getHeight());

        ObjectAnimator animator = ObjectAnimator.ofFloat(nextContentContainer, "translationY", contentContainer.getHeight(), 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Because currentIndex advances only after both halves, it names the line in the
                // main row whenever no swap is running.
                currentIndex = (currentIndex + 1) % textLines.size();
                // The main row moves back to 0 and is rebound with the line the incoming row just
                // showed, so hiding the incoming row causes no visible jump.
                contentContainer.setTranslationY(0);
                nextContentContainer.setVisibility(View.INVISIBLE);
                // 绑定到主容器
                bindCurrentLine();
                // Cleared last, so the next tick can start a new swap only once the main row is
                // fully rebound.
                animating = false;
            }
        });
        swapAnimator = animator;
        animator.start();
    }

    public final void bindCurrentLine() {
        if (getContext() == null) {
            return;
        }
        if (textLines == null || currentLine == null) {
            return;
        }
        if (textLines.isEmpty()) {
            return;
        }
        // currentIndex stays within range because loadTextLines resets it to 0 and slideIn keeps
        // it below the size.
        TextLineBean item = textLines.get(currentIndex);
        if (item == null) {
            return;
        }
        if (item.getLeft_icon() != null && !item.getLeft_icon().isEmpty()
                && isValidContextForGlide(getContext())) {
            Glide.with(getContext()).load(item.getLeft_icon()).into(leftIcon);
        } else {
            if (isValidContextForGlide(getContext())) {
                Glide.with(getContext()).clear(leftIcon);
            }
            leftIcon.setImageDrawable(null);
        }
        if (item.getTitle() != null) {
            item.getTitle().bindTextView(currentLine, new SpannableCallback() {
                @Override
                public boolean beforeSpannableCreated(LEGORichInfo richInfo) {
                    return false;
                }

                @Override
                public void onSpannableCreated(SpannableString spannableString) {
                    if (currentLine != null) {
                        currentLine.setText(spannableString);
                    }
                }
            });
        }
    }

    // 检查Context是否支持Glide加载
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity context is checked, so any other non-null context passes; a destroyed
        // or finishing Activity is rejected so Glide.with is never called for it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
