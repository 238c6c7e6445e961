/*
 * Shows a horizontal bar of filter entries separated by thin dividers and sizes them to share the
 * bar's width. setFilters reuses, adds or removes FilterItem children to match the model list and
 * binds each model. It then posts relayout, which passes the measured width to
 * HomeFeedLayoutHelper, sets each label's ellipsis from the results and hands the results to
 * FilterAnimator. A tap marks the item's model expanded and forwards the model to the registered
 * listener. initView creates the helper and animator once, and every relayout reuses them.
 */
package com.didi.soda.home.topgun.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.R;
import logging.AppLogger;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.home.topgun.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedFilterLayout extends LinearLayout {

    /**
     * May be null; taps still expand the item without it.
     */
    private OnFilterItemClickListener filterClickListener;
    /**
     * Follows the FilterItem children in display order, and index i is bound to the i-th model of
     * the last setFilters call. layoutFilterItems passes this list to the helper for measuring.
     */
    private List<FilterItem> filterItems = new ArrayList<>();

    private HomeFeedLayoutHelper layoutHelper;
    private FilterAnimator filterAnimator;

    public HomeFeedFilterLayout(Context context) {
        super(context);
        initView();
    }

    public HomeFeedFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeFeedFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setFilterClickListener(OnFilterItemClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClick(HomeFeedFilterLayout parent, FilterModel model);
    }

    public void setFilters(List<FilterModel> filters) {
        // Hiding leaves the existing items attached, so a later non-empty call can reuse them.
        if (filters == null || filters.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The surplus is gathered first so removing items does not shift the indexes being read.
        // Example: 4 items and 2 filters means items 2 and 3 are removed along with their
        // dividers.
        List<FilterItem> viewsToRemove = new ArrayList<>();
        for (int i = filters.size(); i < filterItems.size(); i++) {
            viewsToRemove.add(filterItems.get(i));
        }

        for (int i = 0; i < viewsToRemove.size(); i++) {
            FilterItem view = viewsToRemove.get(i);
            removeView(view);
            filterItems.remove(view);
            if (view.mDividerLine != null) {
                removeView(view.mDividerLine);
            }
        }

        for (int i = 0; i < filters.size(); i++) {
            FilterItem filterItem;
            // An existing item at this index is reused; only its bound model changes below.
            if (filterItems.size() > i) {
                filterItem = filterItems.get(i);
            } else {
                filterItem = createFilterItem(filters.get(i));
                // A new item gets its divider added just before it, except at index 0, so children
                // run item, divider, item. The divider is stored on the item that follows it, so
                // removing that item also removes the divider.
                if (i != 0) {
                    View dividerLine = filterItem.mDividerLine;
                    if (dividerLine == null) {
                        dividerLine = createDividerView();
                        filterItem.mDividerLine = dividerLine;
                    }
                    addView(dividerLine);
                }
                addView(filterItem);
                filterItems.add(filterItem);
            }

            // Binding runs before the posted relayout, so the badge visibility and text that the
            // helper measures already match the new model.
            filterItem.setFilterModel(filters.get(i));
        }
       // Before the first measure pass the width is 0. INVISIBLE, unlike GONE, keeps the bar in
       // layout so it still gets measured, and relayout makes it visible again.
       if (getMeasuredWidth() == 0){
            setVisibility(INVISIBLE);
        }

        // Posting defers measuring until the queued work has run, so relayout reads a measured
        // width instead of the value at call time.
        post(() -> relayout());

    }

    private void relayout() {
        setVisibility(VISIBLE);
        layoutFilterItems(getMeasuredWidth());
    }


    /**
     * Assumes the view already has layout params. An equal height only logs. Otherwise the current
     * params are changed in place and applied right away, or through post if a layout pass is
     * already requested.
     */
    public void setFilterHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (height != params.height) {
            params.height = height;
            if (isLayoutRequested()) {
                post(() -> applyLayoutParams(params));
            } else {
                setLayoutParams(params);
            }
        } else {
            AppLogger.info("TAG", "filter height are same") ;
        }
    }

    private void applyLayoutParams(ViewGroup.LayoutParams params) {
        setLayoutParams(params);
    }


    /**
     * Children added without params, which is every FilterItem, get wrap-content width and full
     * height. Dividers bring their own fixed-size params.
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    private void layoutFilterItems(int width) {
        List<HomeFeedLayoutHelper.MeasureResult> measureResultList = layoutHelper.measureItems(this, width, filterItems);
        for (int i = 0; i < measureResultList.size(); i++) {
            HomeFeedLayoutHelper.MeasureResult result = measureResultList.get(i);
            FilterItem previewTextView = result.mMeasureView;
            // When the full text fits in the cropped width, the ellipsis is cleared; otherwise the
            // text is cut at the end.
            if (result.canLayDownText()) {
                previewTextView.mFilterTextView.setEllipsize(null);
            } else {
                previewTextView.mFilterTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        filterAnimator.update(measureResultList);
    }


    private void initView() {
        layoutHelper = new HomeFeedLayoutHelper(getContext());
        filterAnimator = new FilterAnimator(layoutHelper, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * One filter entry, inflated from a layout, with a label, a selected-count badge and an icon.
     * It keeps the model bound to it and the divider shown before it.
     */
    static class FilterItem extends LinearLayout {

        TextView mFilterTextView;
        TextView mNumberView;
        TextView mIconView;

        FilterModel mFilterModel;
        String mCurrentHeaderLine;
        View mDividerLine;

        LinearLayout mTextNumLayout;

        public FilterItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            LayoutInflater.from(getContext()).inflate(R.layout.customer_widget_home_filter_item, this);
            mFilterTextView = findViewById(R.id.customer_tv_home_filter_text);
            mNumberView = findViewById(R.id.customer_tv_home_filter_num);
            mIconView = findViewById(R.id.customer_tv_home_filter_icon);
            mTextNumLayout = findViewById(R.id.customer_filter_text_num_layout);

        }

        /**
         * Measures the icon with an unbounded spec and adds its horizontal margins; the helper
         * calls this on every relayout.
         */
        public int measureIconUseWidth() {
            int measuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            LinearLayout.LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
            measureChild(mIconView, measuredSpec, measuredSpec);
            return params.leftMargin + params.rightMargin + mIconView.getMeasuredWidth();
        }

        /**
         * Returns 0 while the badge is hidden, so a model with no selections reserves no width for
         * it.
         */
        public int measureNumberUseWidth() {
            int measuredSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = 0;
            if (mNumberView.getVisibility() == VISIBLE) {
                LinearLayout.LayoutParams params1 = (LayoutParams) mNumberView.getLayoutParams();
                measureChild(mNumberView, measuredSpec, measuredSpec);
                width = params1.leftMargin + mNumberView.getMeasuredWidth();
                width += params1.rightMargin;
            }
            return width;
        }


        /**
         * Expanded takes priority over selected. Expanded and selected both use the medium font
         * and default uses the light one. The helper measures text with the wider of those two
         * fonts, so changing state does not change the reserved width.
         */
        public void setFilterModel(FilterModel filterModel) {
            mCurrentHeaderLine = filterModel.mTitle;
            mFilterModel = filterModel;
            if (mFilterModel.expanded) { // expand, 无论里面是selected
                mFilterTextView.setSelected(false);
                mIconView.setSelected(false);
                ServiceLocator.getService(IToolsService.class).setTypeface(mFilterTextView, IToolsService.FontType.MEDIUM);
                mIconView.setText(getContext().getResources().getString(R.string.customer_icon_bold));
            } else if (filterModel.mIsSelected) { // selected
                mFilterTextView.setSelected(filterModel.mIsSelected);
                mIconView.setSelected(filterModel.mIsSelected);
                ServiceLocator.getService(IToolsService.class).setTypeface(mFilterTextView, IToolsService.FontType.MEDIUM);
                mIconView.setText(getContext().getResources().getString(R.string.customer_icon_color));
            } else { // default
                mFilterTextView.setSelected(filterModel.mIsSelected);
                mIconView.setSelected(filterModel.mIsSelected);
                ServiceLocator.getService(IToolsService.class).setTypeface(mFilterTextView, IToolsService.FontType.LIGHT);
                mIconView.setText(getContext().getResources().getString(R.string.customer_icon_arrow_regular));
            }

            int selectedNum = filterModel.getSelectedCount();
            // A count of 3 shows "3". Zero or negative hides the badge.
            if (selectedNum > 0) {
                mNumberView.setText("" + selectedNum);
                mNumberView.setVisibility(VISIBLE);
            } else {
                mNumberView.setVisibility(GONE);
            }

            // Models of type 3 align their text and badge to the right; all other types align
            // left.
            if (filterModel.mType == 3){
                mTextNumLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                mTextNumLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            mFilterTextView.setText(mCurrentHeaderLine);
        }

        FilterModel getFilterModel() {
            return mFilterModel;
        }


        /**
         * This sets the flag on the shared model object, so it stays set the next time that model
         * is bound.
         */
        void expand() {
            mFilterModel.expanded = true;
            updateExpandOrCollapse();
        }


        /**
         * Only the expanded branch restyles the text. Collapsing swaps just the icon and leaves
         * selection state and font unchanged.
         */
        private void updateExpandOrCollapse() {
            if (mFilterModel.expanded) {
                mFilterTextView.setSelected(false);
                mIconView.setSelected(false);
                mIconView.setText(getContext().getResources().getString(R.string.customer_icon_bold));
                ServiceLocator.getService(IToolsService.class).setTypeface(mFilterTextView, IToolsService.FontType.MEDIUM);
            } else {
                mIconView.setText(getContext().getResources().getString(R.string.customer_icon_arrow_regular));
            }
        }
    }

    private FilterItem createFilterItem(final FilterModel filterModel) {
        final FilterItem filterItem = new FilterItem(getContext());
        // The handler reads the item's current model, not the argument given at creation, so a
        // reused item reports whatever setFilters last bound. Expanding runs before the listener
        // is called, so the listener sees expanded set to true.
        filterItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filterItem.getFilterModel().expanded) {
                    filterItem.expand();
                }
                if (HomeFeedFilterLayout.this.filterClickListener != null) {
                    HomeFeedFilterLayout.this.filterClickListener.onFilterItemClick(HomeFeedFilterLayout.this, filterItem.getFilterModel());
                }
            }
        });
        return filterItem;
    }

    /**
     * A 0.5 dp by 12 dp line. The helper counts its measured width as fixed width that cannot be
     * cropped.
     */
    private View createDividerView() {
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(ActivityCompat.getColor(getContext(), R.color.customer_color_cc));
        dividerView.setLayoutParams(new LayoutParams(DisplayUtils.dip2px(getContext(), 0.5f),
            DisplayUtils.dip2px(getContext(), 12f)));
        return dividerView;
    }


}
