/*
 * Works out how wide each filter entry may be, and the margin around it, so a row of entries fills
 * a given width. measureItems gets each label's text width. layoutItems adds icon and badge widths
 * and spreads the leftover space into margins on both sides of each entry. When the margins would
 * fall to the minimum gap, it crops entries in a fixed type order. measureResults is reused across
 * calls, so callers get a copy.
 */
package com.didi.soda.home.topgun.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HomeFeedLayoutHelper {
    private static final String TAG = "ContentLayout";

    private Context context;

    private int minGap;
    private int minItemWidth;

    private ArrayList<Integer> lineOrder = new ArrayList<>();

    private List<MeasureResult> measureResults = new ArrayList<>();
    /**
     * Checked by text before falling back to measuring with both fonts.
     */
    private Map<String, Integer> textWidthCache = new HashMap<>();

    HomeFeedLayoutHelper(Context context) {
        this.context = context;
        initDimens();
    }


    /**
     * The map is keyed by the item view so layoutItems can match it against the children of
     * viewGroup.
     */
    List<MeasureResult> measureItems(ViewGroup viewGroup, int availWidth, List<HomeFeedFilterLayout.FilterItem> views) {
        HashMap<View, Integer> widths = new HashMap<>();
        for (HomeFeedFilterLayout.FilterItem filterItem : views) {
            widths.put(filterItem, measureText(filterItem.mFilterTextView, filterItem.mFilterTextView.getText()));
        }
        return layoutItems(viewGroup, availWidth, widths);
    }

    List<MeasureResult> layoutItems(ViewGroup viewGroup, int width, HashMap<View, Integer> filterTextWidths) {
        measureResults.clear();
        int margin;
        boolean needReduce = false; // 是否需要压缩
        int fixWidth = 0; // 非筛选项的宽度
        int totalWidth = 0;
        // This walks every child, not just the filter items. Other children, such as dividers, add
        // to fixWidth and are never cropped.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            int currWidth = 0;
            if (view instanceof HomeFeedFilterLayout.FilterItem) {
                Integer textAvailLayWidth = filterTextWidths.get(view);
                int headerWidth = textAvailLayWidth == null ? 0 : textAvailLayWidth;
                HomeFeedFilterLayout.FilterItem filterItem = (HomeFeedFilterLayout.FilterItem) view;
                int iconWidth = filterItem.measureIconUseWidth();
                int numberWidth = filterItem.measureNumberUseWidth();
                currWidth = headerWidth + iconWidth + numberWidth;
                MeasureResult result = new MeasureResult(currWidth);
                result.mOriginTextWidth = headerWidth;
                result.mMeasureView = filterItem;
                result.mIconWidth = iconWidth;
                result.mNumberWidth = numberWidth;
                measureResults.add(result);
            } else {
                currWidth = view.getMeasuredWidth();
                fixWidth += view.getMeasuredWidth();
            }
            totalWidth += currWidth;
        }

        // Each entry gets two gaps, one on each side. Example: width 360, entries totaling 297,
        // two entries: 4 gaps, margin 63 / 4 = 15.
        int gapNum = measureResults.size() * 2;
        margin = (width - totalWidth) / gapNum;
        if (margin <= minGap) {
            needReduce = true;
            margin = minGap;
        }

        // Cropping changes only mCropWidth; the margin stays at minGap.
        if (needReduce) {
            cropItems(measureResults, width, fixWidth);
        }
        // The remainder from the integer division goes out one pixel per side. Continuing the
        // example: free 63, used 60, remain 3, so the first entry gets 16 and remain drops to 1,
        // then the second also gets 16.
        totalWidth = width - totalWidth;
        int usedWidth = margin * gapNum;
        int remain = totalWidth - usedWidth;
        for (MeasureResult result : measureResults) {
            result.mMargin = margin;
            if (remain > 0) {
                result.mMargin++;
                remain -= 2;
            }
        }
        // copy
        List<MeasureResult> ret = new ArrayList<>(measureResults);
        return ret;
    }

    /**
     * Empty text measures 0. Otherwise the result is the wider of the light and medium font
     * widths.
     */
    int measureText(TextView textView, CharSequence measureText) {
        if (TextUtils.isEmpty(measureText)) {
            return 0;
        }
        String text = measureText.toString();
        Integer textWidth = textWidthCache.get(text);
        int maxWidth = textWidth == null ? measureMaxTextWidth(textView, text) : textWidth;
        return maxWidth;
    }


    /**
     * Returns the first result whose model has this type, or null when no entry of that type is in
     * the row.
     */
    private MeasureResult findResultByType(List<MeasureResult> measureResults, int type) {
        for (MeasureResult result : measureResults) {
            if (result.mMeasureView.mFilterModel.mType == type) {
                return result;
            }
        }
        return null;
    }


    /**
     * Tries types in lineOrder. Each attempt re-sums the current crop widths, so earlier shrinks
     * count, and it stops at the first entry that can absorb the overflow.
     */
    private void cropItems(List<MeasureResult> measureResults, int availWidth, int fixWidth) {
        for (Integer order : lineOrder) {
            MeasureResult result = findResultByType(measureResults, order);
            if (result == null) {
                continue;
            }
            int sumCropWidth = sumCropWidth(measureResults, fixWidth);
            if (tryCrop(result, availWidth, sumCropWidth)) {
                break;
            }
        }
    }

    private int sumCropWidth(List<MeasureResult> measureResults, int fixWidth) {
        int ret = 0;
        for (MeasureResult result : measureResults) {
            ret += result.mCropWidth;
        }
        ret += fixWidth;
        return ret;
    }

    /**
     * The width left for this entry is availWidth minus all minimum gaps minus the other entries.
     * Example with minGap 12, minItemWidth 68, availWidth 1000, entries 400/350/300 and 2 px of
     * dividers: gap 72, other 652, cropWidth 276, which is kept and ends cropping. Below the
     * minimum, the entry shrinks to minItemWidth (or to its own width if smaller) and the next
     * type is tried.
     */
    private boolean tryCrop(MeasureResult result, int availWidth, int currWidth) {
        int gap = minGap * measureResults.size() * 2;
        int otherWidth = currWidth - result.mOriginWidth;
        int cropWidth = availWidth - gap - otherWidth;
        if (cropWidth < minItemWidth) {
            result.mCropWidth = Math.min(minItemWidth, result.mOriginWidth);
            return false;
        } else {
            result.mCropWidth = cropWidth;
            return true;
        }
    }

    /**
     * The outcome of one layout pass for one entry: its natural and cropped widths, its parts and
     * its per-side margin.
     */
    static class MeasureResult {
        int mOriginWidth;  // 展开时的宽度
        int mCropWidth;  // cropWidth < minCropWidth时会clip情况

        int mIconWidth;  // 箭头宽度
        int mNumberWidth;  // 已选个数宽度

        int mOriginTextWidth;  // 原始文字宽度

        /**
         * True when the text width or the badge width differs between the two passes.
         */
        public static boolean animationFactorHasChanged(MeasureResult old, MeasureResult result) {
            return old.mOriginTextWidth != result.mOriginTextWidth || old.mNumberWidth != result.mNumberWidth;
        }

        int mMargin;

        HomeFeedFilterLayout.FilterItem mMeasureView;

        public MeasureResult(int originWidth) {
            mOriginWidth = originWidth;
            mCropWidth = originWidth;
        }


        /**
         * The room left for text and badge once the icon's width is taken out of the cropped
         * width.
         */
        public int getMeasureTextNumWidth() {
            return mCropWidth - mIconWidth;
        }

        /**
         * True when the full text still fits after the badge's width is also taken out.
         */
        public boolean canLayDownText() {
            return getMeasureTextNumWidth() - mNumberWidth >= mOriginTextWidth;
        }

        public int getAnimateWidth() {
            return mCropWidth - mIconWidth;
        }
    }

    /**
     * Measures the text with both fonts, restoring the paint's typeface after each, rounds up, and
     * returns the wider width.
     */
    private int measureMaxTextWidth(TextView filterTextView, String headerLine) {
        List<Typeface> typefaces = new ArrayList<>();
        typefaces.add(ServiceLocator.getService(IToolsService.class).getTypeface(IToolsService.FontType.LIGHT));
        typefaces.add(ServiceLocator.getService(IToolsService.class).getTypeface(IToolsService.FontType.MEDIUM));
        int maxWith = 0;
        for (int i = 0; i < typefaces.size(); i++) {
            TextPaint paint = filterTextView.getPaint();
            Typeface old = paint.getTypeface();
            paint.setTypeface(typefaces.get(i));
            int textWidth = (int) Math.ceil(paint.measureText(headerLine));
            maxWith = Math.max(textWidth, maxWith);
            paint.setTypeface(old);

        }
        return maxWith;
    }



    /**
     * Converts dp to pixels once, at construction, using this context's display metrics.
     */
    private void initDimens() {
        minGap = DisplayUtils.dip2px(context, 12f);
        minItemWidth = DisplayUtils.dip2px(context, 68f);
        // filter types in the order they are cropped
        lineOrder.add(2);
        lineOrder.add(1);
        lineOrder.add(3);
    }

}
