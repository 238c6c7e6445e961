/*
 * Drives a RecyclerView placed below a collapsible GoodsSkuHeaderView inside a CoordinatorLayout.
 * layoutDependsOn keeps a weak reference to the header and hooks its animator, so each header
 * translation makes the parent call onDependentViewChanged, which repositions and resizes the list
 * through layoutHeader. During vertical nested scrolls, onNestedPreScroll lets the header move
 * first and consumes the scroll until the header reaches its minimum translation.
 * onStopNestedScroll hands the header back to the animator and clears the recorded direction.
 * getAnimator and getHeader dereference the weak reference, so the header must have passed through
 * layoutDependsOn and still be alive.
 */
package com.didi.soda.business.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.goodsV2.widgets.GoodsSkuHeaderView;
import com.didi.soda.goodsV2.widgets.HeaderAnimator;

import logging.AppLogger;

import java.lang.ref.WeakReference;

public class GoodsSkuHeaderScrollingBehavior extends CoordinatorLayout.Behavior<RecyclerView> {
    public static final String TAG = "GoodsSkuHeaderScrollingBehavior";
    public static final float MIN_PROGRESS = 0.0f;
    public static final float MAX_PROGRESS = 1.0f;

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int SCROLL_DURATION = 6000;

    /**
     * Set to DIRECTION_UP or DIRECTION_DOWN by pre-scroll and pre-fling, and back to 0 when a
     * nested scroll stops.
     */
    public int scrollDirection = 0;
    /**
     * True once the header has been snapped to its minimum translation; any downward scroll clears
     * it so the snap can happen again.
     */
    public boolean headerSnapped = false;

    /**
     * Weak so the behavior does not keep the header view alive; assigned only in layoutDependsOn.
     */
    public WeakReference<GoodsSkuHeaderView> headerRef;

    public GoodsSkuHeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is pushed down by the header height minus the title height, plus the header's
     * current (non-positive) translation.
     */
    private void layoutHeader(RecyclerView child, View parent) {
        int titleHeight = getTitleHeight();
        int scrollOffset = getHeader().getHeight() - titleHeight;
        child.setTranslationY(scrollOffset + getAnimator().getCurrentTranslate());

        // 也需要让整个LIST拉长
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Growing the height by the header's travel keeps the list's bottom on the parent's
        // bottom: parent 2000, header 600, translate -200 gives translationY 400 and height 1600.
        // The animator's max height caps the result.
        layoutParams.height = (int) (parent.getHeight() - scrollOffset + Math.abs(getAnimator().getCurrentTranslate()));
        if (layoutParams.height > getAnimator().getMaxHeight()) {
            layoutParams.height = (int) getAnimator().getMaxHeight();
        }
        child.setLayoutParams(layoutParams);
    }

    /**
     * Returns 0 when no title view is found, in which case the whole header height becomes the
     * list offset.
     */
    private int getTitleHeight() {
        TextView titleView = findTitleView(getHeader());
        if (titleView == null) {
            return 0;
        }
        return titleView.getHeight();
    }

    public final TextView findTitleView(GoodsSkuHeaderView headerView) {
        return null;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        if (dependency instanceof GoodsSkuHeaderView) {
            // Each time the parent asks about a header, the reference is replaced and the
            // translate listener is registered again on that header's animator.
            headerRef = new WeakReference<>((GoodsSkuHeaderView) dependency);
            ((GoodsSkuHeaderView) dependency).getHeaderAnimator()
                    .setOnTranslateChangedListener(() -> dispatchDependentChanged(parent, dependency));
            return true;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    /**
     * Makes the parent call onDependentViewChanged for the list, so the list follows header
     * translations that do not come from a layout pass.
     */
    private static void dispatchDependentChanged(CoordinatorLayout parent, View dependency) {
        parent.dispatchDependentViewsChanged(dependency);
    }

    @Override
    public boolean onDependentViewChanged(
            CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Returning true tells the parent that the child's position or size changed.
        layoutHeader(child, parent);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        // Returning false leaves the normal layout of the list to CoordinatorLayout; the
        // translation and height set here are applied on top of it.
        layoutHeader(child, parent);
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        logDebug("onNestedFling-----" + velocityY);
        layoutHeader(child, coordinatorLayout);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View target, float velocityX, float velocityY) {
        logDebug("onNestedPreFling-----" + velocityY);

        // A positive velocity is recorded as up and a negative one as down; zero keeps the
        // previous direction. Returning false lets the fling go on.
        if (velocityY > 0) {
            scrollDirection = DIRECTION_UP;
        } else if (velocityY < 0) {
            scrollDirection = DIRECTION_DOWN;
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0) {
            scrollDirection = DIRECTION_UP;
        } else if (dy < 0) {
            scrollDirection = DIRECTION_DOWN;
            headerSnapped = false;
        }
        // 上滑时，或列表已到顶部时，由header处理移动
        if (dy > 0 || !child.canScrollVertically(-1)) {
            HeaderAnimator animator = getAnimator();
            // Subtracting dy moves the header up for upward scrolls and down for downward ones.
            float newTranslateY = animator.getCurrentTranslate() - dy;
            float minHeaderTranslate = animator.getMinHeaderTranslate();
            logDebug("onNestedPreScroll-----" + dy + "---- type:" + type + " newTranslateY:" + newTranslateY +" minHeaderTranslate:" + minHeaderTranslate);
            // Positive targets are ignored, so the header never moves below its rest position of
            // 0.
            if (newTranslateY <= 0) {
                // Example with a minimum of -400: at -100 with dy 30 the header goes to -130 and
                // consumes all 30 px. At -390 with dy 30 the target -420 passes the minimum, so
                // the header snaps to -400 once and consumes nothing, leaving the whole dy to the
                // list.
                if (newTranslateY > minHeaderTranslate) {
                    animator.updateTranslate(newTranslateY);
                    consumed[1] = dy;
                } else if (newTranslateY <= minHeaderTranslate && !headerSnapped) {
                    headerSnapped = true;
                    animator.updateTranslate(minHeaderTranslate);
                }
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        logDebug("onStartNestedScroll---type:" + type);
        // Only vertical nested scrolls are accepted, so horizontal ones never reach the pre-scroll
        // logic.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View target, int type) {
        logDebug("onStopNestedScroll-----" + type);
        // Lets the animator settle the header when the gesture or fling ends, before the direction
        // is reset.
        getAnimator().onScrollStop();
        logDebug("scroll direction: " + scrollDirection);
        resetDirection();
    }

    private void logDebug(String message) {
        AppLogger.info(TAG, message);
    }

    /**
     * Throws NullPointerException if no header was registered or the header has been
     * garbage-collected.
     */
    public final HeaderAnimator getAnimator() {
        return headerRef.get().getHeaderAnimator();
    }

    public final GoodsSkuHeaderView getHeader() {
        return headerRef.get();
    }

    private void resetDirection() {
        scrollDirection = 0;
    }
}
