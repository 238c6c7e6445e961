/*
 * A bottom popup that shows one list of strings on a wheel, with an optional one-item label column
 * on each side, a title bar, a subtitle line and a confirm bar. Setters save each value in a
 * public field and push it to a view only if that view already exists. initView builds the title
 * bar and confirm bar, then reapplies every saved value, so setters work before or after the view
 * is built. setWheelData puts the columns in order as left, main, right and records in
 * selectedIndex where the main column sits. The listener set by setOnSelectListener reads that
 * index when it reports a result.
 */
package com.didi.sdk.view.picker;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.SimpleWheelPopup;

import java.util.ArrayList;
import java.util.List;

public class CommonSimplePicker extends FreePicker<PickerString> {


    public TextView titleView;
    public TextView subtitleView;
    public TextView title2View;
    public TextView confirmView;
    public ViewGroup customViewContainer;
    public String title;
    public String title2;
    public View.OnClickListener title2ClickListener;
    public String message;
    public String confirmText;
    public List<PickerString> leftTexts;
    public List<PickerString> rightTexts;
    public Drawable confirmBgDrawable;
    public OnCloseClickListener closeClickListener;
    public boolean confirmClickable = true;
    public View customView;
    public Drawable rootBackground;
    // Index of the wheel column holding the main data; shifted when a left column is present
    public int selectedIndex;


    @Override
    public int getLayout() {
        return R.layout.common_simple_picker;
    }

    @Override
    public void initView() {
        // The head and bottom views are inflated without a parent. FreePicker.initView adds them
        // to its containers, so both must be set before super.initView() runs.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_titlebar, null);
        setHeadView(headView);
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_bottom, null);
        setBottomView(bottomView);
        titleView = (TextView) headView.findViewById(R.id.tv_dialog_title);
        subtitleView = (TextView) headView.findViewById(R.id.tv_dialog_subtitle);
        title2View = (TextView) headView.findViewById(R.id.tv_dialog_title_2);
        confirmView = (TextView) bottomView.findViewById(R.id.tv_dialog_confirm);
        customViewContainer = (ViewGroup) mRootView.findViewById(R.id.custom_view);
        // The popup is dismissed before the optional close callback runs.
        headView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick();
                }
            }
        });
        // The selection callback runs before dismiss().
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelectAndCallback();
                dismiss();
            }
        });
        // Every call after this reapplies a value a setter may have saved while the views were
        // still null. setConfirmClickable runs after the confirm listener is set, because
        // View.setOnClickListener makes a view clickable again.
        super.initView();
        updateTitle();
        setTitle2(title2, title2ClickListener);
        updateMessage();
        updateConfirmText();
        setConfirmBgDrawable(confirmBgDrawable);
        setConfirmClickable(confirmClickable);
        // This call must follow super.initView(), because setCustomView changes the visibility of
        // mPickerLayout.
        setCustomView(customView);
        setRootBackground(rootBackground);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the custom view frees it from this container. customView still holds it, so
        // initView can add it again when the view is rebuilt; addView throws if the child still
        // has a parent.
        customViewContainer.removeAllViews();
    }

    private void updateTitle() {
        // An empty title leaves whatever text the layout already has.
        if (titleView != null && !TextUtil.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public final void updateConfirmText() {
        if (confirmView != null && !TextUtil.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    public final void updateMessage() {
        if (subtitleView != null) {
            if (!TextUtil.isEmpty(message)) {
                subtitleView.setText(message);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                // An empty message hides the subtitle line completely instead of leaving a blank
                // row.
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This only stores the values and refreshes no views. It takes effect only when called before
     * initView, or when followed by the single setters.
     */
    public void setTexts(String title, String message, String confirmText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setTitle2(String title2, View.OnClickListener listener) {
        this.title2 = title2;
        this.title2ClickListener = listener;
        // An empty title2 leaves the view and any earlier click listener untouched.
        if (title2View != null && !TextUtil.isEmpty(title2)) {
            title2View.setText(title2);
            title2View.setOnClickListener(listener);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        updateMessage();
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
        updateConfirmText();
    }

    /**
     * Non-empty text replaces leftTexts with a one-item column; empty text keeps any earlier
     * value. Call this before setWheelData, which is where the columns are put together.
     */
    public void setLeftText(String text) {
        if (!TextUtil.isEmpty(text)) {
            leftTexts = new ArrayList<>(1);
            leftTexts.add(new PickerString(text));
        }
    }

    public void setRightText(String text) {
        if (!TextUtil.isEmpty(text)) {
            rightTexts = new ArrayList<>(1);
            rightTexts.add(new PickerString(text));
        }
    }

    /**
     * For example, left "From", data ["A","B"] and right "km" give the columns [[From],[A,B],[km]]
     * with selectedIndex 1. Empty wheelData changes nothing, so any earlier data stays.
     */
    public void setWheelData(List<String> wheelData) {
        if (!CollectionUtil.isEmpty(wheelData)) {
            List<PickerString> texts = new ArrayList<>(wheelData.size());
            for (String str : wheelData) {
                texts.add(new PickerString(str));
            }
            List<List<PickerString>> pickerData = new ArrayList<>();
            if (!CollectionUtil.isEmpty(leftTexts)) {
                pickerData.add(leftTexts);
                selectedIndex = 1;
            }
            pickerData.add(texts);
            if (!CollectionUtil.isEmpty(rightTexts)) {
                pickerData.add(rightTexts);
            }
            // The data must be in place before initPickerView() builds the wheels.
            setPickerData(pickerData);
            initPickerView();
        }
    }

    public void setCustomView(View view) {
        customView = view;
        // Before initView the view is only saved; initView applies it later.
        if (customViewContainer == null) {
            return;
        }
        customViewContainer.removeAllViews();
        if (view != null) {
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            // The custom view and the wheels are shown one at a time, never together.
            mPickerLayout.setVisibility(View.GONE);
        } else {
            customViewContainer.setVisibility(View.GONE);
            mPickerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmBgDrawable(Drawable drawable) {
        this.confirmBgDrawable = drawable;
        // A null drawable keeps the current background instead of clearing it.
        if (confirmView != null && drawable != null) {
            confirmView.setBackgroundDrawable(drawable);
        }
    }

    public void setRootBackground(Drawable drawable) {
        this.rootBackground = drawable;
        if (mRootView != null && drawable != null) {
            mRootView.setBackground(drawable);
        }
    }

    public void setConfirmClickable(boolean confirmClickable) {
        this.confirmClickable = confirmClickable;
        if (confirmView != null) {
            confirmView.setClickable(confirmClickable);
        }
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeClickListener = listener;
    }

    public void setOnSelectListener(final SimpleWheelPopup.OnSelectListener listener) {
        setPickerListener(new OnPickerListener<PickerString>() {
            @Override
            public void onResult(List<PickerString> result, int[] wheelPosition) {
                // For example, with a left column selectedIndex is 1, so positions [0,3,0] report
                // onSelect(3, result.get(1).getSimpleData()). Calling this again replaces the
                // earlier picker listener.
                listener.onSelect(wheelPosition[selectedIndex], result.get(selectedIndex).getSimpleData());
            }
        });
    }

}
