/*
 * Vertical list of GORadioItem rows that acts as a single-choice group. Rows either come from XML
 * children, collected in onFinishInflate, or are rebuilt by setRadioData from a list of strings.
 * bindItem sets each row's text, applies the default choice and installs a select listener. That
 * listener keeps checkedIndex in step, toggles the old and new rows' buttons, and reports the new
 * position to the change listener.
 */
package com.didi.global.globalone.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GORadioGroup extends LinearLayout {

    public interface OnGORadioGroupSelectChangeListener {
        void onSelectChange(int position);
    }

    public Context context;
    public List<GORadioItem> items = new ArrayList<>();
    public List<String> texts = new ArrayList<>();
    //默认选中的位置
    public int defaultCheckedIndex = -1;
    /**
     * The shown code always sets this together with checkedIndex, so both hold the same position.
     * -1 means nothing has been chosen yet.
     */
    public int selectedIndex = -1;
    //当前选中位置
    public int checkedIndex = -1;
    public OnGORadioGroupSelectChangeListener selectChangeListener;

    public GORadioGroup(Context context) {
        super(context);
        init(context);
    }

    public GORadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GORadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Any child that is not a GORadioItem aborts inflation with an IllegalStateException.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof GORadioItem) {
                    items.add((GORadioItem) childAt);
                } else {
                    throw new IllegalStateException("Child views are only allowed to be GORadioItem!");
                }
            }
        }
    }

    /**
     * A null or empty list only clears texts; the current rows and their bindings stay as they
     * are.
     */
    public void setRadioData(List<String> data) {
        texts.clear();
        if (data != null && !data.isEmpty()) {
            texts.addAll(data);
        }
        if (!texts.isEmpty()) {
            int textSize = texts.size();
            int itemSize = items.size();
            if (textSize == itemSize) {
                for (int i = 0; i < textSize; i++) {
                    GORadioItem item = items.get(i);
                    final int finalI = i;
                    bindItem(item, finalI, textSize);
                }
            } else {
                // When the counts differ, all rows are dropped and recreated. Each new row is
                // added to items inside bindItem, so items ends up in the same order as texts; for
                // example, three strings give rows 0, 1 and 2.
                removeAllViews();
                items.clear();
                checkedIndex = -1;
                selectedIndex = -1;
                for (int i = 0; i < textSize; i++) {
                    final GORadioItem item = new GORadioItem(context);
                    item.setIndex(i);
                    addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    final int finalI = i;
                    bindItem(item, finalI, textSize);
                }
            }
        }
    }

    /**
     * defaultCheckedIndex must be set before setRadioData to take effect. A matching row is marked
     * selected without animation and becomes the checked index.
     */
    public final void bindItem(final GORadioItem item, final int finalI, int textSize) {
        item.setText(texts.get(finalI));
        if (defaultCheckedIndex == finalI) {
            item.setSelected(true);
            checkedIndex = finalI;
            selectedIndex = finalI;
        }
        item.setOnSelectListener(new GORadioGroupButton.OnSelectListener() {
            @Override
            public void onSelect(GORadioGroupButton button, View v) {
                // On the first choice, only the tapped button animates on.
                if (checkedIndex == -1) {
                    button.click(v);
                    checkedIndex = finalI;
                    selectedIndex = finalI;
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChange(finalI);
                    }
                } else {
                    // Example: with row 0 checked, tapping row 2 animates row 2 on, calls
                    // performRadioClick on row 0 to animate it off, then records 2 and reports it.
                    // Tapping the checked row again runs no animation, but the index is rewritten
                    // and the change listener is called with the same position.
                    if (checkedIndex < items.size()) {
                        GORadioItem last = items.get(checkedIndex);
                        if (item != last) {
                            button.click(v);
                            last.performRadioClick(last);
                        }
                        checkedIndex = finalI;
                        selectedIndex = finalI;
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectChange(finalI);
                        }
                    }
                }
            }
        });
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void setDefaultCheckedIndex(int defaultCheckedIndex) {
        this.defaultCheckedIndex = defaultCheckedIndex;
    }

    public void setGORadioGroupSelectChangeListener(OnGORadioGroupSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }
}
