/*
 * Shows a permission prompt with a title, content and two buttons, set up only through Builder,
 * which writes straight into a new instance's public fields. onCreateView inflates the layout.
 * onViewCreated then finds the four text views, and updateViews copies the stored texts, the
 * positive colour and the listeners into them. Each button calls its listener and then dismisses
 * the dialog. Because the settings live in fields rather than in arguments, a dialog re-created by
 * the fragment manager has none of them, so onViewCreated closes it at once.
 */
package com.didi.safety.onesdk.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.didi.safety.onesdk.R;

/**
 * sdk namespace 下的授权Dialog
 */
public class OnePermissionDialog extends DialogFragment {

    public interface OnePermissionClickListener {

        void onDialogClick();
    }

    public String titleText;
    public String negativeText;
    public String positiveText;
    public String contentText;
    public OnePermissionClickListener positiveListener;
    public OnePermissionClickListener negativeListener;
    /**
     * Passed to setTextColor as an ARGB int, and stays 0 when setPositiveColor is never called.
     */
    public int positiveTextColor;
    public TextView positiveView;
    public TextView negativeView;
    public TextView titleView;
    public TextView contentView;

    /**
     * Instances are created through Builder; the fragment manager uses this constructor to
     * re-create a shown dialog, which then has none of the builder's fields.
     */
    public OnePermissionDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.safety_onesdk_permission_dialog, container, false);
        return mMainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the fragment manager, the dialog has lost its texts and listeners.
        if (positiveListener == null && negativeListener == null) {
            dismiss();
            return;
        }
        positiveView = view.findViewById(R.id.tv_positive);
        negativeView = view.findViewById(R.id.tv_negative);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        updateViews();
    }

    /**
     * Needs the views found in onViewCreated. Both listeners are called without a null check, so
     * callers should set both buttons through Builder.
     */
    public final void updateViews() {
        titleView.setText(titleText);
        contentView.setText(contentText);
        positiveView.setText(positiveText);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog attached.
                positiveListener.onDialogClick();
                dismiss();
            }
        });
        positiveView.setTextColor(positiveTextColor);

        negativeView.setText(negativeText);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeListener.onDialogClick();
                dismiss();
            }
        });
    }

    public static class Builder {

        private OnePermissionDialog permissionDialog;

        /**
         * With setCancelable(false), the back key and taps outside the dialog do nothing, so it
         * closes only through a button or the guard in onViewCreated.
         */
        public Builder() {
            permissionDialog = new OnePermissionDialog();
            permissionDialog.setCancelable(false);
        }

        /**
         * Returns the same instance on every call. The caller must still show it on a fragment
         * manager.
         */
        public OnePermissionDialog create() {
            return permissionDialog;
        }

        public Builder setTitle(String title) {
            permissionDialog.titleText = title;
            return this;
        }

        public Builder setContent(String content) {
            permissionDialog.contentText = content;
            return this;
        }

        public Builder setNegativeButton(String text, OnePermissionClickListener listener) {
            permissionDialog.negativeText = text;
            permissionDialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnePermissionClickListener listener) {
            permissionDialog.positiveText = text;
            permissionDialog.positiveListener = listener;
            return this;
        }

        public Builder setPositiveColor(int color) {
            permissionDialog.positiveTextColor = color;
            return this;
        }
    }
}
