package com.didi.go_design.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.go_design.widget.loading.GOLottieLoadingView;
import com.didi.go_design.R;
import com.didi.go_design.utils.GOResUtils;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;

/**
 * The GO Design button: an optional icon-font glyph and a label, centred, on the state
 * background that {@link GOStyleButton} builds from size and type. Type 0 primary, 1 secondary,
 * 2 inverse, 3 text; size 1 small, 2 large, 3 max, else medium. While loading it shows a spinner
 * in place of its content and takes no clicks; a custom view replaces icon and label.
 * Written in Java so that Kotlin callers get both the {@code text} property and setText(...).
 */
public class GOButton extends GOStyleButton {

    // set from initView, which the base constructor calls: no field initialisers here
    private LinearLayout content;
    private GOIconView iconView;
    private GOTextView textView;
    private GOLottieLoadingView loadingView;
    private FrameLayout customContainer;
    private boolean loading;

    public GOButton(Context context) {
        this(context, null);
    }

    public GOButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GOButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getPadding() {
        return GOResUtils.getDimensionPixelSize(getContext(), R.dimen.go_button_padding);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.go_button;
    }

    @Override
    public void initView() {
        content = findViewById(R.id.go_button_content);
        iconView = findViewById(R.id.go_button_icon);
        textView = findViewById(R.id.go_button_text);
        loadingView = findViewById(R.id.go_button_loading);
        customContainer = findViewById(R.id.go_button_custom_container);
    }

    @Override
    public void initLogic(AttributeSet attributeSet) {
        TypedArray arr = getContext().obtainStyledAttributes(attributeSet, R.styleable.GOButton);
        int type = arr.getInt(R.styleable.GOButton_go_btn_type, 0);
        CharSequence text = arr.getText(R.styleable.GOButton_android_text);
        String icon = arr.getString(R.styleable.GOButton_go_btn_icon);
        arr.recycle();
        setType(type);
        setText(text);
        setIcon(icon);
    }

    @Override
    public void setSizeSpec(int sizeSpec) {
        super.setSizeSpec(sizeSpec);
        if (textView == null) {
            return;
        }
        int fontRes;
        switch (sizeSpec) {
            case 1: fontRes = R.dimen.go_font_size_24; break;
            case 2: fontRes = R.dimen.go_font_size_32; break;
            case 3: fontRes = R.dimen.go_font_size_36; break;
            default: fontRes = R.dimen.go_font_size_28; break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GOResUtils.getDimens(getContext(), fontRes));
        float iconSize = getDefaultIconSize();
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        lp.width = (int) iconSize;
        lp.height = (int) iconSize;
        loadingView.setLayoutParams(lp);
    }

    public int getSizeSpec() {
        return sizeSpec;
    }

    @Override
    public void setType(int type) {
        super.setType(type);
        setTextColor();
    }

    public int getType() {
        return type;
    }

    @Override
    public void setTextColor() {
        ColorStateList colors = getDefaultTextColor();
        if (colors != null && textView != null) {
            textView.setTextColor(colors);
            iconView.setTextColor(colors);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public GOTextView getTextView() {
        return textView;
    }

    /** An icon-font glyph before the label (one of the go_icon_* strings); null or "" hides it. */
    public void setIcon(String icon) {
        iconView.setText(icon);
        iconView.setVisibility(icon == null || icon.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTextMaxWidth(int maxWidth) {
        textView.setMaxWidth(Math.max(0, maxWidth));
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            content.setVisibility(View.INVISIBLE);
            customContainer.setVisibility(customContainer.getChildCount() > 0 ? View.INVISIBLE : View.GONE);
            loadingView.setAnimation(R.raw.go_button_loading_res);
            loadingView.show();
        } else {
            loadingView.hide();
            boolean custom = customContainer.getChildCount() > 0;
            customContainer.setVisibility(custom ? View.VISIBLE : View.GONE);
            content.setVisibility(custom ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the view instead of icon and label; null goes back to them. */
    public void setCustomView(View view) {
        customContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        setLoading(loading);
    }

    @Override
    public boolean performClick() {
        return !loading && super.performClick();
    }
}
