/*
 * An oval text badge with an optional leading icon, inflated from a layout into this LinearLayout
 * and given the same themed oval background. The content setters update the text, setBadgeIcon
 * updates the icon, and each requests layout. onMeasure then sizes the badge from its own parts
 * rather than from the children, so icon visibility, the icon drawable and the text width all feed
 * the final width. Height is always 16dp.
 */
package com.didi.global.globalone.badge;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.didi.theme.DidiThemeManager;
import com.didi.global.globalone.R;
import com.didi.global.globalone.font.size_adapter.BadgeFontSizeTextView;
import com.didi.global.globalone.util.UiUtils;
import com.didi.global.globaluikit.richinfo.LEGORichInfo;

public class OvalTextBadge extends LinearLayout implements IBadge {
    public Context context;
    public TextView text;
    public ImageView icon;

    public OvalTextBadge(Context context) {
        super(context);
        init(context);
    }

    public OvalTextBadge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OvalTextBadge(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children directly; the layout must
        // contain the icon and text ids, or findViewById returns null and later calls fail.
        View view = LayoutInflater.from(context).inflate(R.layout.go_oval_text_badge_layout, this);
        icon = view.findViewById(R.id.icon);
        text = view.findViewById(R.id.text);
        setGravity(Gravity.CENTER);
        // 6dp on each side; onMeasure's 12dp base width accounts for this padding.
        setPadding(UiUtils.dip2px(context, 6), 0, UiUtils.dip2px(context, 6), 0);
        setBackground(DidiThemeManager.getIns().getResPicker(context)
                .getDrawable(com.android.didi.themebase.R.attr.go_oval_text_badge_bg));
    }

    /**
     * At density 2, with a shown icon and text measuring 40 px, the width is 24 + 24 + 40 = 88 px
     * and the height is 32 px; the parent's specs do not limit the result.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = UiUtils.dip2px(context, 12);
        // The icon counts only when it is VISIBLE and has a drawable, and it adds a fixed 12dp
        // whatever the drawable's size.
        if (icon.getVisibility() == VISIBLE && icon.getDrawable() != null) {
            width += UiUtils.dip2px(context, 12);
        }
        int textWidth = 0;

        if (text.getText() != null && text.getPaint() != null) {
            textWidth = (int) (text.getPaint().measureText(text.getText().toString()));
        }
        setMeasuredDimension(width + textWidth, UiUtils.dip2px(context, 16));
    }

    @Override
    public void setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * Visibility is left unchanged; showIcon decides whether the icon counts in onMeasure.
     */
    @Override
    public void setBadgeIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        requestLayout();
    }

    /**
     * GONE both hides the icon and drops its 12dp from the measured width.
     */
    public void showIcon(boolean showIcon) {
        if (showIcon) {
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
    }

    /**
     * Unlike the number badge, there is no empty check, so every call restyles the text; the cast
     * requires the inflated text view to be a BadgeFontSizeTextView.
     */
    @Override
    public void setBadgeContent(String content) {
        text.setTextSize(10);
        ((BadgeFontSizeTextView) text).setDefaultFontSize(10);
        text.setTextColor(getResources().getColor(R.color.go_color_global_white));
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/DiDiSans-Bold.otf"));
        text.setText(content);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) text.getLayoutParams();
        // The fixed 16dp height matches the height forced in onMeasure.
        layoutParams.height = UiUtils.dip2px(context, 16);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        text.setLayoutParams(layoutParams);

        requestLayout();
    }

    @Override
    public void setBadgeContent(LEGORichInfo content) {
        // Binds only a non-null object with non-empty text, and leaves the layout params as the
        // String setter last set them.
        if (content != null && !TextUtils.isEmpty(content.text)) {
            content.bindTextView(text);
            requestLayout();
        }
    }
}
