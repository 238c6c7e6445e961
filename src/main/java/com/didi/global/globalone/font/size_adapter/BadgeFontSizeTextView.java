/*
 * A TextView that shifts its text size by a configured amount depending on the system font scale.
 * setDefaultFontSize records and applies a base size in sp, then runs adjustTextSizeForFontScale
 * with the current scale, and onConfigurationChanged reruns it with each new scale. The adjustment
 * happens only while the FontSizeToggle singleton reports the feature on. It then walks that
 * singleton's list of scale sections in order and sets base px plus the converted diff of the
 * first section whose bounds hold the scale. isAboveLimit and isBelowLimit each test one bound,
 * strict or inclusive according to a per-section flag.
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

public class BadgeFontSizeTextView extends AppCompatTextView {
    /**
     * Base size in sp. It stays 0 until setDefaultFontSize is called, and every adjustment starts
     * from it rather than from the size currently shown.
     */
    public float defaultFontSize;
    public Context context;
    private ComponentCallbacks componentCallbacks;
    public static final String FONT_SCALE = "FONT_SCALE";

    public BadgeFontSizeTextView(Context context) {
        this(context, null);
    }

    public BadgeFontSizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeFontSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Kept so that later calls can read the configuration and convert sizes.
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
    public final boolean isBelowLimit(float currentFontScale, float limitFontScale, int currentBelowEquals) {
        // A flag of 0 makes the bound exclusive and any other value makes it inclusive; with limit
        // 1.0 and scale 1.0, flag 0 returns false and flag 1 returns true.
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
    public final boolean isAboveLimit(float currentFontScale, float limitFontScale, int currentBelowEquals) {
        if (currentBelowEquals == 0) {
            return currentFontScale > limitFontScale;
        }
        return currentFontScale >= limitFontScale;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (defaultFontSize > 0) {
            adjustTextSizeForFontScale(newConfig.fontScale);
        }
    }

    public void setDefaultFontSize(float defaultFontSize) {
        // The size is applied as sp first, so if the toggle is off or no section matches, this
        // plain size stays on screen. The field must be set before the adjust call because that
        // call reads it.
        setTextSize(defaultFontSize);
        this.defaultFontSize = defaultFontSize;
        adjustTextSizeForFontScale(context.getResources().getConfiguration().fontScale);
    }

    public final void adjustTextSizeForFontScale(Float fontScale) {
        if (FontSizeToggle.getInstance().getToggle()) {
            FontSizeConfig fontSizeConfig = FontSizeToggle.getInstance().getFontSizeConfig();
            // fontScale is a boxed Float that is unboxed here, so a null argument throws
            // NullPointerException.
            float currentFontScale = fontScale;
            int currentTextSizeSp = (int) defaultFontSize;
            int currentTextSizePx = UiUtils.dip2px(context, defaultFontSize);
            // && binds tighter than ||, so there are two separate cases: small text being shrunk
            // and large text being enlarged. Both skip the sections and get the base converted to
            // px with no diff. A defaultFontSize of 14.9 truncates to 14 and counts as small.
            if (currentTextSizeSp <= 14 && fontScale < 1.0f || (currentTextSizeSp >= 34 && fontScale > 1f)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSizePx);
                return;
            }
            if (fontSizeConfig != null && fontSizeConfig.mFontSizeConfig != null && !fontSizeConfig.mFontSizeConfig.isEmpty()) {
                int currentNeedSize;//需要增量
                // Sections are tried in list order and the first match returns, so overlapping
                // ranges resolve to the earlier entry. If none matches, the text size is left as
                // it was.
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
                        // indexOf finds the first equal element, so a section is treated as last
                        // only when no earlier element equals it. The last section checks just its
                        // lower bound, so scales above its max are still covered.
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
                    } else {//正常大小范围
                        //当前缩放比例需要调整的范围在配置数组中存在
                        if (isAboveLimit(currentFontScale, currentFontScaleMin, currentEqualMin) && isBelowLimit(currentFontScale, currentFontScaleMax, currentEqualMax)) {
                            // Reached only when the scale is exactly 1.0, where a section that
                            // covers 1.0 can still add its own diffSize.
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
