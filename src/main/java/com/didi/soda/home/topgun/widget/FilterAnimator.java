package com.didi.soda.home.topgun.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lays the filter bar's items out by the helper's measure: each item gets its (cropped) width and
 * its side margins, and its title-and-count part the width left beside the arrow.
 */
class FilterAnimator {

    private final HomeFeedFilterLayout mFilterLayout;

    FilterAnimator(HomeFeedLayoutHelper layoutHelper, HomeFeedFilterLayout filterLayout) {
        mFilterLayout = filterLayout;
    }

    void update(List<HomeFeedLayoutHelper.MeasureResult> results) {
        for (HomeFeedLayoutHelper.MeasureResult result : results) {
            HomeFeedFilterLayout.FilterItem item = result.mMeasureView;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.width = result.mCropWidth;
            params.leftMargin = result.mMargin;
            params.rightMargin = result.mMargin;
            item.setLayoutParams(params);
            ViewGroup.LayoutParams textParams = item.mTextNumLayout.getLayoutParams();
            textParams.width = result.getAnimateWidth();
            item.mTextNumLayout.setLayoutParams(textParams);
        }
        mFilterLayout.requestLayout();
    }
}
