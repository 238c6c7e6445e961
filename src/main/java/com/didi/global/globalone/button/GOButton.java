/*
 * A composite button view that inflates one layout holding a content row (icon, title, subtitle)
 * and a Lottie loading overlay, then restyles those children from a Config. Callers build a Config
 * with chained setters and pass it to setConfig. setConfig validates it, then for the chosen size
 * applies title, subtitle, icon and padding, then theme backgrounds by function type, and last the
 * Config's own background and animation overrides. The order matters because padding and the icon
 * margin read the visibility that the title and subtitle steps have just set. setBtnLoading
 * toggles the overlay on its own, and setEnabled and setOnClickListener forward to the inner
 * views.
 */
package com.didi.global.globalone.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.didi.theme.DidiThemeManager;
import com.didi.global.globalone.R;
import com.didi.global.globalone.font.size_adapter.ButtonFontSizeTextView;
import com.didi.global.globalone.util.UiUtils;
import com.didi.global.globaluikit.richinfo.LEGORichInfo;
import com.didiglobal.font.DIDIFontUtils;
import com.didiglobal.font.DiDiTypeface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * All public view fields are filled by init, which every constructor calls right after super, so
 * they are non-null as soon as any constructor returns.
 */
public class GOButton extends ConstraintLayout {

    /**
     * Source-only int constants compared against Config.buttonSizeType in setConfig. A value
     * outside 17 to 20, including the 0 of a Config whose size was never set, matches no branch.
     * In that case no title, subtitle, icon, padding or theme background is applied, and only the
     * Config's own background and loading animation take effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    public @interface SizeType {
        int SUPER_BUTTON = 17;
        int LARGE_BUTTON = 18;
        int MEDIUM_BUTTON = 19;
        int SMALL_BUTTON = 20;
    }

    /**
     * Main and main-icon share the same styling, as do secondary and secondary-icon. Text buttons
     * take the secondary text colour but their own background selector. An unset value of 0
     * matches none of them, so no theme background or default text colour is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    public @interface FunctionType {
        int MAIN_BUTTON = 1;
        int SECONDARY_BUTTON = 2;
        int TEXT_BUTTON = 3;
        int MAIN_ICON_BUTTON = 4;
        int SECONDARY_ICON_BUTTON = 5;
    }

    /**
     * Kept by init for resource lookups and dp conversion. setConfig returns early while it is
     * null.
     */
    public Context context;

    /**
     * Overlay over the content that setBtnLoading shows and hides. Its animation source and
     * background are chosen in setConfig.
     */
    public LottieAnimationView loadingView;

    /**
     * Receives the background, padding, enabled state and click listener that callers give the
     * button as a whole.
     */
    public LinearLayout contentLayout;

    public ImageView iconView;

    /**
     * updateTitle casts this to ButtonFontSizeTextView, so the layout must supply that type here
     * or a ClassCastException follows.
     */
    public TextView titleView;

    /**
     * Like titleView, this is cast to ButtonFontSizeTextView in updateSubTitle.
     */
    public TextView subTitleView;
    public static final String fontScaleKey = "FONT_SCALE";

    public GOButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GOButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GOButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Because inflate is called with attachToRoot true, the returned view is this container
     * itself. The lookups therefore search the newly attached children.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.go_button_layout, this, true);
        contentLayout = view.findViewById(R.id.btn_content_layout);
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.main_title);
        subTitleView = view.findViewById(R.id.sub_title);

        loadingView = view.findViewById(R.id.loading_lav);
        // 加载动画区域拦截所有触摸事件
        loadingView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event. A GONE view gets no touches, so this only
                // stops input to the content while loading is shown.
                return true;
            }
        });

    }

    /**
     * The repeat count is set before playAnimation so the spinner loops until it is turned off.
     * Turning it off cancels and hides it in one step. The animation source must already have been
     * set through setConfig.
     */
    public void setBtnLoading(boolean loading) {
        if (loading) {
            loadingView.setRepeatCount(ValueAnimator.INFINITE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * A null config is ignored silently. validateConfig runs before any view is touched, so a
     * rejected Config leaves the button unchanged when the exception propagates. Example: a LARGE
     * MAIN_BUTTON titled "Go" with no subtitle or icon gets a 20sp bold title, a hidden subtitle,
     * a hidden icon and 12dp vertical padding.
     */
    public void setConfig(Config config) {
        if (null == config || null == context) {
            return;
        }
        validateConfig(config);
        // updateTitle and updateSubTitle must run before updateIcon and updatePadding, because
        // those two read the title and subtitle visibility to pick a margin and padding.
        if (config.buttonSizeType == SizeType.SUPER_BUTTON) {
            updateTitle(config, 24, DiDiTypeface.FONT_EXTEA_BOLD, "font/DiDiSans-ExtraBold.otf");
            updateSubTitle(config, 12);
            updateIcon(config, 28, 12);
            // The arguments are vertical padding in dp: 16 with no text shown, 14 with the title
            // only, 6 with both the title and subtitle. Horizontal padding is always 16dp.
            updatePadding(16, 14, 6);

            // The content and the loading overlay receive the same selector attribute, so the
            // overlay draws the same shape and colour as the button under it.
            if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_super_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_super_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_super_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_super_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_super_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_super_button_bg_selector));
            }
        } else if (config.buttonSizeType == SizeType.LARGE_BUTTON) {
            updateTitle(config, 20, DiDiTypeface.FONT_BOLD, "font/DiDiSans-Bold.otf");
            updateSubTitle(config, 12);
            updateIcon(config, 24, 10);
            updatePadding(14, 12, 6);

            if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_large_medium_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_large_medium_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_large_medium_button_bg_selector));
            }
        } else if (config.buttonSizeType == SizeType.MEDIUM_BUTTON) {
            updateTitle(config, 18, DiDiTypeface.FONT_BOLD, "font/DiDiSans-Bold.otf");
            updateSubTitle(config, 12);
            updateIcon(config, 20, 8);
            updatePadding(12, 11, 6);

            if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_large_medium_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_large_medium_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_large_medium_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_large_medium_button_bg_selector));
            }
        } else if (config.buttonSizeType == SizeType.SMALL_BUTTON) {
            updateTitle(config, 14, DiDiTypeface.FONT_BOLD, "font/DiDiSans-Bold.otf");
            updateSubTitle(config, 12);
            updateIcon(config, 16, 6);
            updatePadding(8, 7, 6);

            if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_small_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_main_small_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_small_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_secondary_small_button_bg_selector));
            } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                setBackGroundSel(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_small_button_bg_selector));
                setLoadingBackGround(DidiThemeManager.getIns().getResPicker(context).getDrawable(com.android.didi.themebase.R.attr.go_text_small_button_bg_selector));
            }
        }

        // These steps run after the theme branch so Config values win. A set backGround replaces
        // the content background, and a set lottieBg replaces the overlay background. Unset values
        // keep the theme drawables.
        setBackGroundSel(config);
        setLoadingLottieRes(config);
        if (config.lottieBg != null) {
            setLoadingBackGround(config.lottieBg);
        }
    }

    /**
     * A builder whose setters store values by reference and return this for chaining. GOButton
     * reads the private fields directly because it is the enclosing class.
     */
    public static class Config {

        private int buttonSizeType;
        private int buttonFactionType;
        private String title;
        private LEGORichInfo richTitle;
        private String subTitle;
        private LEGORichInfo richSubtitle;
        private Drawable icon;
        private Drawable backGround;
        /**
         * Takes priority over lottieLoadingRawRes whenever it is non-null, even when it is empty.
         */
        private String lottieLoadingAssertRes;
        /**
         * A value of 0 or below counts as unset, and the theme default animation is then used.
         */
        private int lottieLoadingRawRes;
        private Drawable lottieBg;
        private ColorStateList titleColorSelector;
        private ColorStateList subTitleColorSelector;

        /**
         * 设置按钮背景Drawable资源
         * @param backGround 按钮背景Drawable资源
         * @return 配置实例
         */
        public Config setBackGroundSelector(Drawable backGround) {
            this.backGround = backGround;
            return this;
        }

        /**
         * 设置按钮功能类型
         * @param buttonFactionType 按钮功能类型
         * @return 配置实例
         */
        public Config setButtonFactionType(@FunctionType int buttonFactionType) {
            this.buttonFactionType = buttonFactionType;
            return this;
        }

        /**
         * 设置按钮大小类型
         * @param buttonSizeType 按钮大小类型
         * @return 配置实例
         */
        public Config setButtonSizeType(@SizeType int buttonSizeType) {
            this.buttonSizeType = buttonSizeType;
            return this;
        }

        /**
         * 设置按钮图标
         * @param icon 按钮图标
         * @return 配置实例
         */
        public Config setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 设置按钮加载动画Lottie原始数据assert资源名称
         * @param lottieLoadingAssertRes 按钮加载动画Lottie原始数据assert资源名称
         * @return 配置实例
         */
        public Config setLoadingAssertRes(String lottieLoadingAssertRes) {
            this.lottieLoadingAssertRes = lottieLoadingAssertRes;

            return this;
        }

        /**
         * 设置按钮加载动画Lottie原始数据资源ID
         * @param lottieLoadingRawRes 按钮加载动画Lottie原始数据资源ID
         * @return 配置实例
         */
        public Config setLoadingRawRes(@RawRes int lottieLoadingRawRes) {
            this.lottieLoadingRawRes = lottieLoadingRawRes;

            return this;
        }

        /**
         * 设置按钮加载动画区域背景图
         * @param lottieBg 按钮加载动画区域背景图
         * @return 配置实例
         */
        public Config setLottieBg(Drawable lottieBg) {
            this.lottieBg = lottieBg;

            return this;
        }

        /**
         * 设置按钮副标题富文本
         * @param richSubtitle 按钮副标题富文本
         * @return 配置实例
         */
        public Config setRichSubTitle(LEGORichInfo richSubtitle) {
            this.richSubtitle = richSubtitle;
            return this;
        }

        /**
         * 设置按钮主标题富文本
         * @param richTitle 按钮主标题富文本
         * @return 配置实例
         */
        public Config setRichTitle(LEGORichInfo richTitle) {
            this.richTitle = richTitle;
            return this;
        }

        /**
         * 设置按钮副标题
         * @param subTitle 按钮副标题
         * @return 配置实例
         */
        public Config setSubtitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * 设置副标题文字颜色
         * @param subTitleColorSelector 副标题文字颜色
         * @return 配置实例
         */
        public Config setSubtitleColorSelector(ColorStateList subTitleColorSelector) {
            this.subTitleColorSelector = subTitleColorSelector;
            return this;
        }

        /**
         * 设置按钮主标题
         * @param title 按钮主标题
         * @return 配置实例
         */
        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置主标题文字颜色
         * @param titleColorSelector 主标题文字颜色
         * @return 配置实例
         */
        public Config setTitleColorSelector(ColorStateList titleColorSelector) {
            this.titleColorSelector = titleColorSelector;
            return this;
        }

    }

    /**
     * A null drawable is skipped, which leaves the current background in place. Any exception from
     * setBackground is printed rather than thrown.
     */
    private void setBackGroundSel(Drawable drawable) {
        if (drawable != null) {
            try {
                contentLayout.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the Drawable overload, this has no try block, and it does nothing when backGround is
     * null.
     */
    private void setBackGroundSel(Config config) {
        if (config.backGround != null) {
            contentLayout.setBackground(config.backGround);
        }
    }

    /**
     * No null check here, so a null from the theme picker or Config would clear the overlay
     * background. setConfig guards only the Config's lottieBg before calling.
     */
    private void setLoadingBackGround(Drawable drawable) {
        try {
            loadingView.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the animation source in priority order: asset name, then a positive raw id, then the
     * id that the theme resolves for the loading attribute. Example: with the asset name "a.json"
     * and raw id 5 both set, "a.json" is loaded.
     */
    private void setLoadingLottieRes(Config config) {
        if (config.lottieLoadingAssertRes != null) {
            loadingView.setAnimation(config.lottieLoadingAssertRes);
        } else if (config.lottieLoadingRawRes > 0) {
            loadingView.setAnimation(config.lottieLoadingRawRes);
        } else {
            loadingView.setAnimation(DidiThemeManager.getIns().getResPicker(context).getResIdByTheme(com.android.didi.themebase.R.attr.mix_main_button_loading_json));
        }
    }

    /**
     * A non-empty plain subtitle wins over the rich one. Only the plain path sets the colour and
     * size; a rich subtitle styles itself through bindTextView. The size value is applied in sp,
     * and the same number is passed to setDefaultFontSize. Example: 12 gives 12sp. With no
     * subtitle of either kind the view becomes GONE, which later selects the padding.
     */
    public final void updateSubTitle(Config config, int textSizeDp) {
        if (TextUtils.isEmpty(config.subTitle)) {
            if (config.richSubtitle != null && !TextUtils.isEmpty(config.richSubtitle.text)) {
                subTitleView.setVisibility(VISIBLE);
                config.richSubtitle.bindTextView(subTitleView);
            } else {
                subTitleView.setVisibility(GONE);
            }
        } else {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(config.subTitle);
            // An explicit selector overrides the colour picked by function type. An unknown
            // function type leaves the previous colour unchanged.
            if (config.subTitleColorSelector != null) {
                subTitleView.setTextColor(config.subTitleColorSelector);
            } else {
                if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                    subTitleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_main_button_text_color_selector));
                } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                    subTitleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_secondary_button_text_color_selector));
                } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                    subTitleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_secondary_button_text_color_selector));
                }
            }

            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp);
            ((ButtonFontSizeTextView) subTitleView).setDefaultFontSize(textSizeDp);
        }
    }

    /**
     * Rejects a Config that has a subtitle, plain or rich with text, but neither a plain title nor
     * rich title text. Having no text at all is allowed, for an icon-only button. Example:
     * subtitle "Now" with an empty title throws, while an empty title and empty subtitle pass.
     */
    public final void validateConfig(Config config) {
        if (TextUtils.isEmpty(config.title) && (config.richTitle == null || TextUtils.isEmpty(config.richTitle.text))
            && (!TextUtils.isEmpty(config.subTitle) || (config.richSubtitle != null && !TextUtils.isEmpty(config.richSubtitle.text)))) {
            throw new IllegalArgumentException("Cannot allow the main title to be empty, and the subheadings cannot be empty!!!");
        }
    }

    /**
     * Follows the same precedence as updateSubTitle: plain text wins, rich text binds its own
     * styling, and having neither hides the view. Only plain text gets the colour, the size in sp
     * and a font.
     */
    public final void updateTitle(Config config, int textSpDp, DiDiTypeface typeface, String typefaceAssertPath) {
        if (TextUtils.isEmpty(config.title)) {
            if (config.richTitle != null && !TextUtils.isEmpty(config.richTitle.text)) {
                titleView.setVisibility(VISIBLE);
                config.richTitle.bindTextView(titleView);
            } else {
                titleView.setVisibility(GONE);
            }
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(config.title);
            if (config.titleColorSelector != null) {
                titleView.setTextColor(config.titleColorSelector);
            } else {
                if (config.buttonFactionType == FunctionType.MAIN_BUTTON || config.buttonFactionType == FunctionType.MAIN_ICON_BUTTON) {
                    titleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_main_button_text_color_selector));
                } else if (config.buttonFactionType == FunctionType.SECONDARY_BUTTON || config.buttonFactionType == FunctionType.SECONDARY_ICON_BUTTON) {
                    titleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_secondary_button_text_color_selector));
                } else if (config.buttonFactionType == FunctionType.TEXT_BUTTON) {
                    titleView.setTextColor(DidiThemeManager.getIns().getResPicker(context).getColorStateList(com.android.didi.themebase.R.attr.go_secondary_button_text_color_selector));
                }
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSpDp);
            ((ButtonFontSizeTextView) titleView).setDefaultFontSize(textSpDp);
            // The library typeface is set first, but the next two lines replace it. The font
            // loaded from the given asset path is the one that stays applied.
            DIDIFontUtils.Companion.setTypeface(getContext(), titleView , typeface);
            // The font file is read from the app assets on every plain-title update. It is not
            // cached.
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), typefaceAssertPath);
            titleView.setTypeface(iconFont);
        }
    }

    /**
     * Must run after updateTitle because the gap depends on whether the title is visible. The size
     * is converted from dp with UiUtils.dip2px. The cast requires the icon's layout params to be
     * LinearLayout.LayoutParams. Example: a large button gets a 24dp square icon with a 10dp end
     * margin, or 0 when the title is hidden.
     */
    public final void updateIcon(Config config, int sizeDp, int sizeMarginEnd) {
        if (config.icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(config.icon);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = UiUtils.dip2px(context, sizeDp);
            layoutParams.height = UiUtils.dip2px(context, sizeDp);
            if (titleView.getVisibility() == VISIBLE) {
                layoutParams.setMarginEnd(UiUtils.dip2px(this.context, sizeMarginEnd));
            } else {
                layoutParams.setMarginEnd(UiUtils.dip2px(this.context, 0));
            }
            iconView.setLayoutParams(layoutParams);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * Horizontal padding is fixed at 16dp. The vertical value is chosen by visibility: the first
     * argument when no text is shown, the second for the title only, the third for both. A visible
     * subtitle with a hidden title matches no branch and leaves the padding unchanged.
     * validateConfig keeps a plain or rich subtitle from reaching here without a title.
     */
    public final void updatePadding(int sizeDp1, int sizeDp2, int sizeDp3) {
        if (titleView.getVisibility() == GONE && subTitleView.getVisibility() == GONE) {
            contentLayout.setPadding(UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp1), UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp1));
        } else if (titleView.getVisibility() == VISIBLE && subTitleView.getVisibility() == GONE) {
            contentLayout.setPadding(UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp2), UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp2));
        } else if (titleView.getVisibility() == VISIBLE && subTitleView.getVisibility() == VISIBLE) {
            contentLayout.setPadding(UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp3), UiUtils.dip2px(context, 16), UiUtils.dip2px(context, sizeDp3));
        }
    }

    /**
     * Enabled state is pushed to every child so that state-based selectors on the content, icon
     * and texts show the disabled look. The loading overlay is not included.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        contentLayout.setEnabled(enable);
        iconView.setEnabled(enable);
        titleView.setEnabled(enable);
        subTitleView.setEnabled(enable);
    }

    /**
     * The listener goes on contentLayout, not on this view. Callbacks receive contentLayout as
     * their View argument, and no clicks reach it while the loading overlay is visible and
     * consuming touches.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        contentLayout.setOnClickListener(l);
    }
}
