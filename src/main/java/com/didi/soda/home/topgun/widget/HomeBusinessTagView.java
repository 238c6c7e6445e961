/*
 * Builds a row of pill-shaped tag labels inside a flow layout and estimates whether they spill
 * past one line. setTags clears the count and rebuilds every label. layoutTags adds up each
 * label's text width, its horizontal padding and the flow layout's child spacing, and reports at
 * most two lines. Read getLineCounts only after setTags, because nothing else updates the count.
 */
package com.didi.soda.home.topgun.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.app.nova.support.util.DisplayUtils;
import com.didi.nova.assembly.ui.flowlayout.NovaFlowLayout;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.CollectionUtils;
import com.didi.soda.customer.service.IToolsService;
import com.didi.soda.customer.foundation.util.ServiceLocator;
import com.didi.soda.customer.widget.text.CustomerSkinTextView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeBusinessTagView extends NovaFlowLayout {
    /**
     * 0 when there are no tags, 1 while the running width fits, and 2 once it passes the available
     * width; it never goes above 2.
     */
    private int lineCount = 0;

    public void setTags(@NotNull List<String> tagList, int availWidth) {
        lineCount = 0;
        layoutTags(tagList, availWidth);
    }

    public int getLineCounts() {
        return lineCount;
    }



    public HomeBusinessTagView(Context context) {
        super(context);
    }

    public HomeBusinessTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void layoutTags(@NotNull List<String> tagList, int availWidth) {
        removeAllViews();
        List<TextView> tmpTagList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tagList)) {
            // A single tag always counts as one line, even if it is wider than availWidth, because
            // the overflow check also needs more than one tag.
            lineCount = 1;
            int lineWidth = 0;
            for (int i = 0; i < tagList.size(); i++) {
                TextView textView = createTagView();
                textView.setText(tagList.get(i));
                // Only tags after the first add getChildSpacing(). The += on an int drops each
                // float's fraction. Example: availWidth 200, spacing 8, tags of 90 and 100 total:
                // 90, then 198, which fits on one line; a third tag of 40 gives 246 and sets two
                // lines.
                if (i == 0) {
                    lineWidth += measureTextWidth(textView) + textView.getPaddingLeft() + textView.getPaddingRight();
                } else {
                    lineWidth += getChildSpacing() + measureTextWidth(textView) + textView.getPaddingLeft() + textView.getPaddingRight();
                }
                if (lineWidth > availWidth && tagList.size() > 1) {
                    lineCount = 2;
                }
                tmpTagList.add(textView);
            }
            // The labels are handed to the flow layout in one batch, after all of them have been
            // measured.
            setViews(tmpTagList);
        }
    }

    private TextView createTagView() {
        CustomerSkinTextView textView = new CustomerSkinTextView(getContext());
        textView.setBackgroundResource(R.drawable.customer_skin_bg_topgun_home_act);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils.dip2px(getContext(), 21f)));
        int padding = DisplayUtils.dip2px(getContext(), 7.5f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        ServiceLocator.getService(IToolsService.class).setTypeface(textView, IToolsService.FontType.MEDIUM);

        return textView;
    }

    /**
     * The label's font is set in createTagView before any text, so this measures with the medium
     * typeface the label will be drawn in.
     */
    private float measureTextWidth(TextView textView) {
        Paint paint = textView.getPaint();
        String str = textView.getText().toString();
        float w = paint.measureText(str);
        return w;
    }
}
