/*
 * A TextView whose size follows the system font scale using sections configured on the
 * FontSizeToggle singleton. setDefaultFontSize stores and applies a base size in sp and then
 * adjusts it for the current scale. onConfigurationChanged repeats the adjustment whenever the
 * configuration changes. adjustTextSizeForFontScale does nothing while the toggle is off.
 * Otherwise it picks the first section whose scale bounds, tested by isAboveLimit and
 * isBelowLimit, contain the scale, and sets the base px plus a converted increment. For enlarged
 * scales that increment is always 4.
 */
package com.didi.global.globalone.font.size_adapter;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.didi.global.globalone.font.size_adapter.model.FontSizeConfig;
import com.didi.global.globalone.font.size_adapter.model.FontSizeToggle;
import com.didi.global.globalone.util.UiUtils;

public class ButtonFontSizeTextView extends AppCompatTextView {
    /**
     * Base size in sp that every adjustment starts from; it is 0 until setDefaultFontSize runs.
     */
    public float defaultFontSize;
    public float fontSizeUnused;
    public Context context;
    public static final String FONT_SCALE = "FONT_SCALE";
    private ComponentCallbacks componentCallbacks;

    public ButtonFontSizeTextView(Context context) {
            this(context, null);
        }

        public ButtonFontSizeTextView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ButtonFontSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

    private void init(Context context) {
        // Retained for resource and unit-conversion calls made after construction.
        this.context = context;
        componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {
            }

            @Override
            public void onLowMemory() {

            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        context.getApplicationContext().registerComponentCallbacks(componentCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        context.getApplicationContext().unregisterComponentCallbacks(componentCallbacks);
        super.onDetachedFromWindow();
    }

    /**
         * 判断当前缩放比例是否小于上限
         *
         * @param currentFontScale   当前字体缩放比例
         * @param limitFontScale     上限字体缩放比例
         * @param currentBelowEquals 为0时不含等于limitFontScale，否则含等于
         * @return true 位于上限内
         */
        private boolean isBelowLimit(float currentFontScale, float limitFontScale , int currentBelowEquals) {
            // 0 means strict and anything else means inclusive; with limit 1.3 and scale 1.3, flag
            // 0 gives false and flag 2 gives true.
            if (currentBelowEquals == 0) {
                return currentFontScale < limitFontScale;
            }
            return currentFontScale <= limitFontScale;
        }

        /**
         * 判断当前缩放比例是否大于下限
         *
         * @param currentFontScale   当前字体缩放比例
         * @param limitFontScale     下限字体缩放比例
         * @param currentBelowEquals 为0时不含等于limitFontScale，否则含等于
         * @return true 位于下限之上
         */
        private boolean isAboveLimit(float currentFontScale, float limitFontScale , int currentBelowEquals) {
            if (currentBelowEquals == 0) {
                return currentFontScale > limitFontScale;
            }
            return currentFontScale >= limitFontScale;
        }


        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // The stored base is reused on every change, so repeated changes do not pile
            // increments onto the last adjusted size.
            if (defaultFontSize > 0) {
                adjustTextSizeForFontScale(newConfig.fontScale);
            }
        }

        public void setDefaultFontSize(float defaultFontSize) {
            // This sp size is what remains when the toggle is off or no section matches. The field
            // is assigned before the adjust call because that call reads it.
            setTextSize(defaultFontSize);
            this.defaultFontSize = defaultFontSize;
            adjustTextSizeForFontScale(context.getResources().getConfiguration().fontScale);
        }

        private void adjustTextSizeForFontScale(Float fontScale) {
            if (FontSizeToggle.getInstance().getToggle()) {
                FontSizeConfig fontSizeConfig = FontSizeToggle.getInstance().getFontSizeConfig();
                float currentFontScale = fontScale;
                int currentTextSizeSp = (int) defaultFontSize;
                // The sp value is truncated and used only for the threshold test; the px value
                // from UiUtils.dip2px is what every branch adds to.
                int currentTextSizePx = UiUtils.dip2px(context, defaultFontSize);
                // Text of 14sp or less under a shrinking scale, or 34sp or more under an enlarging
                // scale, keeps its converted base with no increment; 14.5 truncates to 14 and
                // counts as small.
                if (currentTextSizeSp <= 14 && fontScale < 1.0f || (currentTextSizeSp >= 34 && fontScale > 1f)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSizePx);
                    return;
                }
                if (fontSizeConfig != null && fontSizeConfig.mFontSizeConfig != null && !fontSizeConfig.mFontSizeConfig.isEmpty()) {
                    int currentNeedSize;//需要增量
                    // The first section whose bounds hold the scale wins and returns. When the
                    // list is null, empty or has no match, the size set earlier is kept.
                    for (FontSizeConfig.FontSizeSection fontSizeSection : fontSizeConfig.mFontSizeConfig) {
                        float currentFontScaleMin = fontSizeSection.fontScaleMin;
                        float currentFontScaleMax = fontSizeSection.fontScaleMax;
                        int currentEqualMin = fontSizeSection.equalMin;
                        int currentEqualMax = fontSizeSection.equalMax;
                        if (currentFontScale < 1.0f) {//缩放范围内
                            //当前缩放比例需要调整的范围在配置数组中存在
                            if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                                currentNeedSize = fontSizeSection.diffSize;
                                currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                return;
                            }
                        } else if (currentFontScale > 1.0f) {//放大范围内
                            // indexOf returns the first equal element, so only a section with no
                            // equal earlier element counts as last. That last section has no upper
                            // bound, so it catches every larger scale.
                            if (fontSizeConfig.mFontSizeConfig.indexOf(fontSizeSection) == fontSizeConfig.mFontSizeConfig.size() - 1) {//放大最大值
                            if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin)) {
                                currentNeedSize = fontSizeSection.diffSize;
                                //如果当前的数据定义不是最大值(4)时，使用最大值设置
                                if (currentNeedSize != 4) {
                                    currentNeedSize = 4;
                                }
                                currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                return;
                            }
                            } else {
                                // Enlarge sections other than the last need both bounds to hold,
                                // and they also always add 4.
                                if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                                    currentNeedSize = fontSizeSection.diffSize;
                                    //如果当前的数据定义不是最大值(4)时，使用最大值设置
                                    if (currentNeedSize != 4) {
                                        currentNeedSize = 4;
                                    }
                                    currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                    return;
                                }
                            }
                        } else {//默认大小范围
                            //当前缩放比例需要调整的范围在配置数组中存在
                            if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                                // Only an exact scale of 1.0 reaches here; a NaN scale fails every
                                // bound test, so nothing changes.
                                currentNeedSize = fontSizeSection.diffSize;
                                currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                return;
                            }
                        }
                    }

                }
            }
        }

}
