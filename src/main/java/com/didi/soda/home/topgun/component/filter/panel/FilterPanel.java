package com.didi.soda.home.topgun.component.filter.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.soda.home.topgun.model.FilterModel;

/**
 * One filter's panel in the FilterPanelLayout: its content view, made once by the subclass, slides
 * down from the top when shown and back up when dismissed, telling the layout each step (which dims
 * the background by the percent). A confirmation goes to the layout's panel event.
 */
public abstract class FilterPanel {

    private static final long ANIM_MS = 200;

    private final Context mContext;
    private View mContentView;
    private FilterModel mFilterModel;
    private OnFilterPanelEvent mPanelEvent;
    private OnFilterAnimatorListener mAnimatorListener;

    public FilterPanel(Context context) {
        mContext = context;
    }

    public abstract View createView(Context context);

    public abstract int getPanelType();

    /** Shows the model; subclasses read its items after calling this. */
    public void bindModel(FilterModel model) {
        mFilterModel = model;
    }

    public void refreshModel(FilterModel model) {
        bindModel(model);
    }

    public FilterModel getFilterModel() {
        return mFilterModel;
    }

    public View getContentView() {
        if (mContentView == null) {
            mContentView = createView(mContext);
        }
        return mContentView;
    }

    public void setOnFilterPanelEvent(OnFilterPanelEvent panelEvent) {
        mPanelEvent = panelEvent;
    }

    public void setOnFilterAnimatorListener(OnFilterAnimatorListener animatorListener) {
        mAnimatorListener = animatorListener;
    }

    /**
     * Adds the content to the container and slides it in. A panel that replaces an open one starts
     * from the dimmed background, which stays.
     */
    public void show(ViewGroup container, FilterModel model, boolean animate, boolean hasCurrentPanel) {
        View content = getContentView();
        bindModel(model);
        if (content.getParent() == null) {
            container.addView(content);
        }
        run(content, true, animate, hasCurrentPanel);
    }

    public void dismiss(ViewGroup container, boolean animate) {
        run(getContentView(), false, animate, false);
    }

    /** Marks the item with this id selected or not in every group of the model. */
    protected void setItemSelected(String itemId, boolean selected) {
        for (FilterModel.FilterComponentModel component : mFilterModel.mComponents) {
            for (FilterModel.FilterItemRvModel item : component.mItems) {
                if (TextUtils.equals(item.mId, itemId)) {
                    item.mIsSelected = selected;
                }
            }
        }
    }

    /** The user confirmed the panel's choice; dismiss closes the panel first. */
    protected void confirm(boolean dismiss, boolean isEmptyCouponList) {
        if (mPanelEvent != null) {
            mPanelEvent.onConfirm(this, dismiss, isEmptyCouponList);
        }
    }

    private void run(View content, boolean show, boolean animate, boolean keepBackground) {
        if (mAnimatorListener != null) {
            mAnimatorListener.onAnimationStart(this, show);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 0f : 1f, show ? 1f : 0f);
        animator.setDuration(animate ? ANIM_MS : 0);
        animator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            content.setTranslationY(-content.getHeight() * (1f - percent));
            if (mAnimatorListener != null) {
                mAnimatorListener.onAnimationUpdateListener(this, show, keepBackground ? 1f : percent);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(FilterPanel.this, show);
                }
            }
        });
        animator.start();
    }

    public interface OnFilterPanelEvent {
        void onConfirm(FilterPanel panel, boolean dismiss, boolean isEmptyCouponList);
    }

    public interface OnFilterAnimatorListener {
        void onAnimationStart(FilterPanel panel, boolean show);

        void onAnimationUpdateListener(FilterPanel panel, boolean showAnim, float percent);

        void onAnimationEnd(FilterPanel panel, boolean showAnim);
    }
}
