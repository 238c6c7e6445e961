/*
 * Lays its children out left to right, wrapping to a new row when one does not fit; childSpacing
 * goes between children of a row, rowSpacing between rows, and each child's margins are kept.
 * Views given through setChildViews report taps to the click listener with their index.
 */
package com.didi.nova.assembly.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NovaFlowLayout extends ViewGroup {

    /**
     * The spacing fields have no setter here; measure and layout both add them.
     */
    private int childSpacing;
    private int rowSpacing;
    /**
     * Read at tap time, so a listener set after setChildViews still receives taps.
     */
    private NovaFlowLayoutClickListener clickListener;

    public NovaFlowLayout(Context context) {
        super(context);
    }

    public NovaFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getChildSpacing() {
        return childSpacing;
    }

    /**
     * Replaces the children with views, each reporting taps to the click listener.
     */
    @SuppressWarnings("unchecked")
    public void setChildViews(List<? extends View> views) {
        // Runs before the null check, so passing null simply empties the layout.
        removeAllViews();
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The tapped view is also passed as the data argument, so the raw-typed
                        // listener gets the child view for both.
                        clickListener.onClick(index, v, view);
                    }
                }
            });
            addView(view);
        }
    }

    public void setViews(List<? extends View> views) {
        setChildViews(views);
    }

    public void setClickListener(NovaFlowLayoutClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every child must carry MarginLayoutParams because onMeasure and onLayout cast to it.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies the margins when the params already carry them; otherwise the margins start at
        // zero.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting plain LayoutParams makes addView convert them through generateLayoutParams,
        // which keeps the casts below valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width never wraps: every child then sits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width, not the space left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child in a row adds no spacing. With maxWidth 100, spacing 10 and widths
            // 40, 40, 40: 40, then 90, then 140 > 100, so the third starts row two.
            int needed = rowWidth == 0 ? w : rowWidth + childSpacing + w;
            // A row's first child stays even when wider than maxWidth, so a row never holds zero
            // children.
            if (rowWidth > 0 && needed > maxWidth) {
                rows++;
                // rowSpacing goes before every row but the first.
                height += rowHeight + (rows > 1 ? rowSpacing : 0);
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, h);
            }
        }
        // Closes the last row; with no visible children the content size is just padding.
        if (rowWidth > 0) {
            rows++;
            height += rowHeight + (rows > 1 ? rowSpacing : 0);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // EXACTLY takes the given width; otherwise the widest row plus padding, capped under
        // AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same test as onMeasure, since x already holds the trailing spacing; if the two
            // drift apart, laid-out rows stop matching measured rows.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            // The child goes inside its margins, at its measured size.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w + childSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface NovaFlowLayoutClickListener<T> {
        void onClick(int index, View view, T data);
    }
}
