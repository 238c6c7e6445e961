/*
 * A base picker whose layout has a top slot, a wheel slot and a bottom slot. The head and bottom
 * views must be set before initView, which adds them; setting them later only changes the fields.
 * onDestroyView empties both slots so the same views can be added again when the view is rebuilt.
 */
package com.didi.sdk.view.picker;

import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;

public class FreePicker<T extends IPickerData> extends PickerBaseFree<T> {

    public View headView;
    public View bottomView;
    public FrameLayout topContainer;
    public FrameLayout bottomContainer;

    @Override
    public int getLayout() {
        return R.layout.picker_free;
    }

    @Override
    public void initView() {
        super.initView();
        topContainer = (FrameLayout) mRootView.findViewById(R.id.time_picker_top);
        bottomContainer = (FrameLayout) mRootView.findViewById(R.id.time_picker_bottom);
        if (headView != null) {
            topContainer.addView(headView);
        }
        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }
        FrameLayout datePicker = (FrameLayout) mRootView.findViewById(R.id.time_picker);
        // The wheel layout from PickerBaseFree is placed into the middle slot.
        datePicker.addView(mPickerLayout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
}
