/*
 * A single-line, centred number badge: this LinearLayout wraps one text view on a themed oval
 * background. setBadgeContent styles the text and switches the child between a fixed 16dp square
 * for one character and wrap-content with side margins for longer text, then requests layout.
 * onMeasure then forces the badge itself to 16dp high and either 16dp wide or the text width plus
 * 12dp. The two steps must agree: the 12dp in onMeasure equals the 6dp left and right margins that
 * setBadgeContent sets for multi-character content.
 */
package com.didi.global.globalone.badge;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.didi.theme.DidiThemeManager;
import com.android.didi.themebase.R;
import com.didi.global.globalone.font.size_adapter.BadgeFontSizeTextView;
import com.didi.global.globalone.util.UiUtils;
import com.didi.global.globaluikit.richinfo.LEGORichInfo;

public class OvalNumberBadge extends LinearLayout implements IBadge {
    public static final String TAG = "OvalTextBadge";
    /**
     * Created in init and always a BadgeFontSizeTextView, which the cast in setBadgeContent relies
     * on.
     */
    public TextView textView;
    /**
     * Kept so dp conversions and asset loading can run after construction.
     */
    public Context context;

    public OvalNumberBadge(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OvalNumberBadge(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OvalNumberBadge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the text view exists before any setter or measure
     * call; attrs and the style attribute are not read.
     */
    private void init(Context context) {
        this.context = context;
        textView = new BadgeFontSizeTextView(context);

        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        setBackground(DidiThemeManager.getIns().getResPicker(context).getDrawable(R.attr.go_oval_text_badge_bg));
        setGravity(Gravity.CENTER);
    }

    /**
     * super runs first so the child gets measured, then the badge's own size is overridden
     * whatever the parent's specs. At density 2, "7" gives 32 by 32 px, and "99" measuring 20 px
     * gives 20 + 24 = 44 by 32 px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Empty text also lands here, since length 0 is at most 1, and gets the 16dp square.
        if (textView.getText() != null && textView.getText().length() <= 1) {
            new StringBuilder("onMeasure: 1 ").append(UiUtils.dip2px(context, 16));
            setMeasuredDimension(UiUtils.dip2px(context, 16), UiUtils.dip2px(context, 16));
            new StringBuilder("onMeasure: 1 ").append(textView.getMeasuredWidth()).append(" ").append(textView.getMeasuredHeight());

        } else if (textView.getText() != null && textView.getText().length() > 1) {
            // Width comes from the paint's measurement of the text plus 12dp, covering the 6dp
            // side margins set for long content; height stays 16dp.
            setMeasuredDimension((int) (textView.getPaint().measureText(textView.getText().toString()) + UiUtils.dip2px(context, 12)),
                    UiUtils.dip2px(context, 16));
        } else {
            // Reached only when getText returns null, and uses the same square as a single
            // character.
            setMeasuredDimension(UiUtils.dip2px(context, 16), UiUtils.dip2px(context, 16));
        }
    }

    @Override
    public void setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * This badge has no icon view, so the drawable is ignored.
     */
    @Override
    public void setBadgeIcon(Drawable drawable) {

    }

    /**
     * Null or empty content returns early, keeping the previous text and sizing.
     */
    @Override
    public void setBadgeContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // setTextSize with a bare number is in sp, so the text is 10sp.
            textView.setTextSize(10);
            ((BadgeFontSizeTextView) textView).setDefaultFontSize(10);
            textView.setTextColor(getResources().getColor(com.didi.global.globalone.R.color.go_color_global_white));
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/DiDiSans-Bold.otf"));
            textView.setText(content);
            // One character gets a fixed 16dp square child with no margins; anything longer wraps
            // its content with margins.
            if (content.length() > 1) {
                // 修改宽高
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // 6dp left and right plus 1dp top and bottom; the side margins are the 12dp that
                // onMeasure adds to the text width.
                layoutParams.setMargins(UiUtils.dip2px(context, 6), UiUtils.dip2px(context, 1), UiUtils.dip2px(context,
                        6), UiUtils.dip2px(context, 1));
                textView.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = UiUtils.dip2px(context, 16);
                layoutParams.height = UiUtils.dip2px(context, 16);
                layoutParams.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }
            // Needed so onMeasure runs again with the new text length; otherwise the old size
            // would remain.
            requestLayout();
        }
    }

    /**
     * Same sizing rules as the String version, but the styling comes from the rich info's
     * bindTextView instead of the fixed size, colour and typeface; a null object or empty text is
     * ignored.
     */
    @Override
    public void setBadgeContent(LEGORichInfo content) {
        if (content != null && !TextUtils.isEmpty(content.text)) {
            content.bindTextView(textView);
            // The length check uses content.text, not whatever the bound view ends up showing.
            if (content.text.length() > 1) {
                // 修改宽高
                LinearLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(UiUtils.dip2px(context, 6), UiUtils.dip2px(context, 1), UiUtils.dip2px(context, 6), UiUtils.dip2px(context, 1));
                textView.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = UiUtils.dip2px(context, 16);
                layoutParams.height = UiUtils.dip2px(context, 16);
                layoutParams.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
            }
            requestLayout();
        }
    }
}
