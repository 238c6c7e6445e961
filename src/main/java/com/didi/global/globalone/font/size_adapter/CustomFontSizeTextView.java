/*
 * A TextView that adds a configured size increment chosen by the system font scale.
 * setDefaultFontSize applies and stores a base size in sp and then adjusts it for the current
 * scale, and onConfigurationChanged readjusts it on each configuration change.
 * adjustTextSizeForFontScale acts only while the FontSizeToggle singleton's toggle is on. It takes
 * that singleton's section list in order and uses the first section whose bounds contain the
 * scale, setting base px plus that section's diffSize after conversion. isAboveLimit and
 * isBelowLimit check a single bound each, with the section flags choosing strict or inclusive
 * comparison.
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

public class CustomFontSizeTextView extends AppCompatTextView {
    /**
     * Base size in sp, read on every adjustment; it remains 0 before setDefaultFontSize is called.
     */
    public float defaultFontSize;
    public Context context;
    public static final String FONT_SCALE = "FONT_SCALE";
    private ComponentCallbacks componentCallbacks;

    public CustomFontSizeTextView(Context context) {
            this(context, null);
        }

        public CustomFontSizeTextView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CustomFontSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

    private void init(Context context) {
        // Stored for configuration lookups and size conversions after the constructor returns.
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
        super.onDetachedFromWindow();
        context.getApplicationContext().unregisterComponentCallbacks(componentCallbacks);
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
            // Flag 0 gives an exclusive bound and any other value an inclusive one; with limit
            // 0.85 and scale 0.85, flag 0 returns false and flag 1 returns true.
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
            // The adjustment recomputes from the stored base, so the result depends only on the
            // new scale and not on earlier changes.
            if (defaultFontSize > 0) {
                adjustTextSizeForFontScale(newConfig.fontScale);
            }
        }

        public void setDefaultFontSize(float defaultFontSize) {
            // This sp size stays when the toggle is off or no section matches. The field has to be
            // set before the adjust call, which reads it.
            setTextSize(defaultFontSize);
            this.defaultFontSize = defaultFontSize;
            adjustTextSizeForFontScale(context.getResources().getConfiguration().fontScale);
        }

        private void adjustTextSizeForFontScale(Float fontScale) {
            if (FontSizeToggle.getInstance().getToggle()) {
                FontSizeConfig fontSizeConfig = FontSizeToggle.getInstance().getFontSizeConfig();
                float currentFontScale = fontScale;
                int currentTextSizeSp = (int) defaultFontSize;
                // This converted base is what each branch adds the section's increment to.
                int currentTextSizePx = UiUtils.dip2px(context, defaultFontSize);
                // Small text (14sp or less after truncation) under a scale below 1, or large text
                // (34sp or more) under a scale above 1, gets the converted base with no increment.
                if (currentTextSizeSp <= 14 && fontScale < 1.0f || (currentTextSizeSp >= 34 && fontScale > 1f)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSizePx);
                    return;
                }
                if (fontSizeConfig != null && fontSizeConfig.mFontSizeConfig != null && !fontSizeConfig.mFontSizeConfig.isEmpty()) {
                    int currentNeedSize;//需要增量
                    // The list order decides which section wins when ranges overlap, since the
                    // first match returns. With no match the earlier size stays.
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
                            // Because indexOf returns the first equal element, a section counts as
                            // last only if no earlier element equals it. The last section needs
                            // only its lower bound to hold.
                            if (fontSizeConfig.mFontSizeConfig.indexOf(fontSizeSection) == fontSizeConfig.mFontSizeConfig.size() - 1) {//放大最大值
                            if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin)) {
                                // Here the configured diffSize is used as given; if dip2px gives
                                // 32 for the base and 12 for a diffSize of 6, the text becomes 44
                                // px.
                                currentNeedSize = fontSizeSection.diffSize;
                                currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                return;
                            }
                            } else {
                                // Enlarge sections before the last must hold the scale within both
                                // bounds.
                                if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                                    currentNeedSize = fontSizeSection.diffSize;
                                    currentNeedSize = currentTextSizePx + UiUtils.dip2px(context, currentNeedSize);
                                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentNeedSize);
                                    return;
                                }
                            }
                        } else {//正常大小范围
                            //当前缩放比例需要调整的范围在配置数组中存在
                            if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                                // Reached only at a scale of exactly 1.0, where a section covering
                                // 1.0 can still apply its diffSize.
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
