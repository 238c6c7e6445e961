/*
 * Moves the SKU header up as content scrolls and fades the top bar and the two titles to match.
 * measure caches layout distances once, or again after setNeedsRemeasure, and getCollapsedOffset
 * comes from them, so measure must run before offsets are applied. setOffset stores the offset,
 * derives the collapse fraction, shifts the content, fades views and notifies the state and
 * dependent-view listeners. collapse and expand start the Scroller and post scrollRunnable on each
 * animation frame; it feeds the scroller's current Y back through setOffset until the scroll ends
 * or the scope's handler is gone.
 */
package com.didi.soda.goodsV2.widgets;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.go_design.R;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.business.widget.CollapseListener;
import com.didi.soda.business.widget.HeaderStateListener;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.soda.customer.widget.goodsV2.GoodsStateBarV2;
import com.didi.soda.customer.widget.headerview.CustomerTabLayout;
import com.didi.soda.customer.widget.ribbon.RibbonLayoutV2;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;

import logging.AppLogger;

import databinding.GoodsSkuHeaderBinding;

/**
 * Linear move sku header
 */
public class SkuHeaderAnimator implements HeaderAnimator {

    public static final String TAG = "SkuHeaderAnimator";

    public static final float DEFAULT_FRACTION = 0.7f;

    public ConstraintLayout headerLayout;
    public ImageView topImage;
    public HeaderStateListener headerStateListener;
    public DependentViewChangedCallback dependentViewCallback;
    public TextView headerTitleView;
    public RecyclerView recyclerView;
    public ScopeContext scopeContext;
    /**
     * Zero when fully expanded; it grows negative toward getCollapsedOffset as the header
     * collapses.
     */
    public float offset;
    // Cache the relative position of views
    public MeasurementRecordModel measurements = new MeasurementRecordModel();
    /**
     * When true, the next measure recomputes every value even though one was already recorded.
     */
    public boolean needsRemeasure = false;
    public GOTextView collapsedTitle;
    public GOTextView expandedTitle;
    public TextView priceView;
    public LinearLayout tagLayout;
    public LinearLayout actionLayout;
    public ImageView shopImage;
    public GoodsStateBarV2 stateBar;
    public View dividerView;
    public LinearLayout cartLayout;
    public ConstraintLayout topLayout;
    public CustomerTabLayout tabLayout;
    public LinearLayout navigationLayout;
    public Scroller scroller;
    public GOIconView closeIcon;
    public CustomerAppCompatTextView shopNameView;
    public CustomerAppCompatTextView shopInfoView;
    public RibbonLayoutV2 ribbonLayout;
    public ConstraintLayout infoLayout;
    public LinearLayout bottomLayout;
    public TextView titleView;
    public IntEvaluator intEvaluator = new IntEvaluator();
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public FloatEvaluator floatEvaluator = new FloatEvaluator();

    // Whether the navigation background and title fade with scrolling
    public boolean animateAlpha = true;

    /**
     * Collapse header listener
     */
    public CollapseListener collapseListener;

    public interface DependentViewChangedCallback {
        void onDependentViewChanged();
    }

    /**
     * A value of -1 means measure has not run yet; recorded stops later calls from measuring
     * again.
     */
    public static class MeasurementRecordModel {
        boolean recorded = false;
        int totalOffset = -1;
        int navigationStartOffset = -1;
        int classifyTabOffset = -1;
        boolean isHasTopImage = true;
        int rvMaxHeight = -1;
    }

    /**
     * Drives the SKU header's own views: its picture, name and hidden title, price, state bar,
     * tabs, top bar (the navigation) and the content that moves up as it collapses; the shop-page
     * views of the animator (shop name and picture, cart, divider, action and bottom rows) are not
     * in it.
     */
    public SkuHeaderAnimator(GoodsSkuHeaderBinding binding) {
        scroller = new Scroller(binding.getRoot().getContext());

        this.topImage = binding.headImage;
        // Both title fields hold the same name view, and titleView and headerTitleView below both
        // hold the hidden title, so the fades act on those two views.
        this.collapsedTitle = binding.nameText;
        this.expandedTitle = binding.nameText;
        this.headerTitleView = binding.hiddenTitle;
        this.tagLayout = binding.tagRowLayout;
        this.priceView = binding.priceText;
        this.stateBar = binding.stateBar;
        this.closeIcon = binding.closeIcon;
        this.ribbonLayout = binding.ribbonLayout;
        this.topLayout = binding.titleLayout;
        this.infoLayout = binding.infoLayout;
        this.tabLayout = binding.tabLayout;
        this.navigationLayout = binding.topBarLayout;
        this.headerLayout = binding.contentLayout;
        this.titleView = binding.hiddenTitle;
    }

    @Override
    public void measure() {
        // For example, content top 0 and height 900, top bar top 0 and height 120, tab height 100
        // give totalOffset 900 - 120 - 100 = 680, so the collapsed offset is -680.
        if (!measurements.recorded || needsRemeasure) {
            // Offset at which the header is fully collapsed
            measurements.totalOffset =
                    headerLayout.getTop() + headerLayout.getHeight()
                            - navigationLayout.getTop() - navigationLayout.getHeight()
                            - tabLayout.getHeight();

            // Maximum height of the list = screen height - navigation height - tab height - bottom placeholder height
            measurements.rvMaxHeight =
                    CustomerSystemUtil.getScreenHeight(headerLayout.getContext())
                            - navigationLayout.getTop() - navigationLayout.getHeight()
                            - tabLayout.getHeight() - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_156);
            // The bottom edge of the top bar, which is where the scrolling content starts.
            measurements.navigationStartOffset = navigationLayout.getTop() + navigationLayout.getHeight();
            // The tab offset lies a fixed dimension short of the full collapse distance.
            measurements.classifyTabOffset = measurements.totalOffset
                    - ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_60);

            measurements.recorded = true;
            needsRemeasure = false;
        }
    }

    @Override
    public void setHeaderStateListener(HeaderStateListener listener) {
        headerStateListener = listener;
    }

    @Override
    public float getOffset() {
        return offset;
    }

    @Override
    public float getRvMaxHeight() {
        return measurements.rvMaxHeight;
    }

    @Override
    public void setAnimateAlpha(boolean animateAlpha) {
        this.animateAlpha = animateAlpha;
    }

    @Override
    public void collapse(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Skipped when already fully collapsed; from offset -200 with collapsed offset -680, the
        // scroll moves by -480.
        if (getCollapseFraction() < 1f) {
            scroller.startScroll(0, (int) offset, 0, (int) (getCollapsedOffset() - offset));
            postHeaderAnimation(scrollRunnable);
        }
    }

    @Override
    public void setDependentViewChangedCallback(DependentViewChangedCallback callback) {
        dependentViewCallback = callback;
    }

    @Override
    public void setScopeContext(ScopeContext scopeContext) {
        this.scopeContext = scopeContext;
    }

    @Override
    public float getCollapsedOffset() {
        // Negated because collapsing moves the content up, toward negative offsets.
        return -measurements.totalOffset;
    }

    @Override
    public void setOffset(float offset) {
        // apply scroll offset
        this.offset = offset;
        updateHeaderState(getCollapseFraction());
    }

    @Override
    public void expand() {
        // Scrolling by -offset always ends at 0; from -300 it moves by 300.
        if (getCollapseFraction() > 0f) {
            scroller.startScroll(0, (int) offset, 0, (int) -offset);
            postHeaderAnimation(scrollRunnable);
        }
    }

    @Override
    public float getCollapseFraction() {
        // For example, offset -340 with collapsed offset -680 gives 0.5; overscroll past -680 is
        // capped at 1.
        return Math.min(1f, Math.abs(offset / getCollapsedOffset()));
    }

    @Override
    public void setNeedsRemeasure(boolean needsRemeasure) {
        this.needsRemeasure = needsRemeasure;
    }

    public final void updateHeaderState(float headerCollapseFactor) {
        // Render different UI styles according to height
        AppLogger.e(TAG, "fraction: " + headerCollapseFactor);
        // Clamps the shift so the content never goes above its collapsed position: offset -800
        // with collapsed -680 gives -680.
        int translation = (int) Math.max((int) offset, getCollapsedOffset());
        // With fading off, the top bar stays opaque white and only the titles cross-fade.
        if (animateAlpha) {
            applyScrollFade();
        } else {
            applyCollapsedState();
        }
        headerLayout.setTranslationY(translation);
        if (headerStateListener != null) {
            // The header counts as collapsed from 15 percent on, for example offset -102 of -680.
            if (headerCollapseFactor >= 0.15f) {
                headerStateListener.onHeaderStateChanged(true);
            } else {
                headerStateListener.onHeaderStateChanged(false);
            }
        }

        // Called after the translation so dependent views see the new position.
        if (dependentViewCallback != null) {
            dependentViewCallback.onDependentViewChanged();
        }
    }

    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the frame loop without reposting once the scope is missing or its live handler
            // is destroyed.
            if (scopeContext == null || scopeContext.getLiveHandler() == null || scopeContext.getLiveHandler().isDestroyed()) {
                AppLogger.info(TAG, "SkuHeaderAnimator ScopeContext is null");
                return;
            }

            if (scroller.computeScrollOffset()) {
                // The offset advances while expanding, or while the list can still scroll down.
                // Otherwise this frame neither moves the header nor reposts, and
                // onCollapseFinished is not called.
                if (scroller.getFinalY() > scroller.getStartY()
                        || (recyclerView != null && recyclerView.canScrollVertically(1))) {
                    // Each frame's scroller position goes through setOffset, which updates the
                    // fraction, the translation and the listeners.
                    setOffset(scroller.getCurrY());
                    // Reposting on every advancing frame keeps the animation running until the
                    // scroller finishes.
                    postHeaderAnimation(this);

                    if (collapseListener != null) {
                        collapseListener.onCollapseUpdated();
                    }
                }
            } else if (collapseListener != null) {
                // Fires on the first frame after the scroller reports completion; dropping the
                // listener makes it fire only once.
                collapseListener.onCollapseFinished();
                // clean listener
                collapseListener = null;
            }

            // Runs on every frame, the last one included, even when the offset did not move.
            if (dependentViewCallback != null) {
                dependentViewCallback.onDependentViewChanged();
            }
        }
    };

    public final void postHeaderAnimation(Runnable runnable) {
        // postOnAnimation runs the runnable on the next display frame, which paces the scroll to
        // the screen.
        headerLayout.postOnAnimation(runnable);
    }

    /**
     * Apply the common scrolling fade effect.
     */
    public void applyScrollFade() {
        if (collapsedTitle == null || topImage == null || headerLayout == null) {
            return;
        }
        // The position of the navigationLayout
        int[] naviLocationInWindow = new int[2];
        navigationLayout.getLocationInWindow(naviLocationInWindow);

        // With the top image hidden, neither the top bar nor the titles are changed here.
        if (topImage.getVisibility() == View.VISIBLE) { // top image
            // Fade in the navigation background as the top image scrolls under it
            int[] imageLocationInWindow = new int[2];
            topImage.getLocationInWindow(imageLocationInWindow);
            // Progress runs from 0 to 1 while the lower half of the image passes the top bar; with
            // image height 600 and bar height 120 the range is 600 - 120 - 300 = 180 px, so an
            // image 400 px above the bar gives (400 - 300) / 180, about 0.56.
            float topProgress = Math.min(1, Math.max(0, naviLocationInWindow[1] - imageLocationInWindow[1] - topImage.getHeight() / 2)
                    / (float) (topImage.getHeight() - navigationLayout.getHeight() - topImage.getHeight() / 2));
            // Blends from transparent white to opaque white by that progress.
            Integer targetBackgroundColor = (Integer) argbEvaluator.evaluate(topProgress, Color.argb(0, 255, 255, 255), Color.argb(255, 255, 255, 255));
            navigationLayout.setBackgroundColor(targetBackgroundColor);

            // Cross-fade the titles as the collapsed title reaches the navigation bar
            int[] titleLocationInWindow = new int[2];
            collapsedTitle.getLocationInWindow(titleLocationInWindow);
            // Measures how far the name has risen past the bar's bottom minus its own height, as a
            // share of its height: bar at 0 and height 120, name height 40 and top 60 give (120 -
            // 40 - 60) / 40 = 0.5.
            float alpha = Math.min(1,
                    Math.max(0, naviLocationInWindow[1] + navigationLayout.getHeight() - collapsedTitle.getHeight() - titleLocationInWindow[1])
                            / (float) collapsedTitle.getHeight());
            titleView.setAlpha(alpha);
            collapsedTitle.setAlpha(1 - alpha);
        }
    }

    public void applyCollapsedState() {
        // The top bar turns opaque white before the null check, so this holds even when the titles
        // are missing.
        navigationLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        if (collapsedTitle == null || headerLayout == null) {
            return;
        }

        // The position of the navigationLayout
        int[] naviLocationInWindow = new int[2];
        navigationLayout.getLocationInWindow(naviLocationInWindow);

        int[] titleLocationInWindow = new int[2];
        collapsedTitle.getLocationInWindow(titleLocationInWindow);
        // Same cross-fade as the image case: the hidden title appears as the name view fades out
        // by the same amount.
        float alpha = Math.min(1,
                Math.max(0, naviLocationInWindow[1] + navigationLayout.getHeight() - collapsedTitle.getHeight() - titleLocationInWindow[1])
                        / (float) collapsedTitle.getHeight());
        titleView.setAlpha(alpha);
        collapsedTitle.setAlpha(1 - alpha);
    }
}
