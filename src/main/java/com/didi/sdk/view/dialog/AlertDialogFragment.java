/*
 * The kit's alert dialog as a dialog fragment: an icon, title, message or a view of the caller's,
 * and up to two buttons whose listeners get the fragment and the button.
 */
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.view.BaseDialogFragment;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Button callback that gets both the fragment, so a listener can dismiss it, and the button
     * that was clicked.
     */
    public interface OnClickListener {
        void onClick(AlertDialogFragment fragment, View view);
    }

    /**
     * Set only by Builder.create(); a fragment made any other way has no builder.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            // The base dialog only meets the non-null contract while the fragment is being
            // dismissed.
            return super.onCreateDialog(savedInstanceState);
        }
        // A null title, message or view simply leaves that part out.
        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext())
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(builder.contentView);
        // Icon 0 means that no icon was set.
        if (builder.icon != 0) {
            alert.setIcon(builder.icon);
        }
        // A button appears only when its text is not null; its listener is null here and is
        // attached after show instead.
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        AlertDialog dialog = alert.create();
        // The dialog's buttons exist only once it is shown. A click listener set on the button
        // itself replaces the dialog's own handler, so a click no longer closes the dialog by
        // itself; only the listener or the default in bind decides.
        dialog.setOnShowListener(shown -> {
            bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.positiveListener);
            bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.negativeListener);
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (builder.positiveDefault && positive != null) {
                positive.setTypeface(Typeface.DEFAULT_BOLD);
            }
        });
        // With false, back presses and touches outside the dialog do not close it.
        setCancelable(builder.cancelable);
        return dialog;
    }

    /** A button without listener closes the dialog. */
    private void bind(Button button, OnClickListener listener) {
        if (button != null) {
            // A listener that is given must dismiss the fragment itself if the dialog should
            // close.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this, v);
                } else {
                    dismiss();
                }
            });
        }
    }

    /**
     * Collects the dialog's parts; create() hands the builder itself to the fragment, so later
     * calls on the builder still change the dialog until it is built.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int icon;
        private View contentView;
        private CharSequence positiveText;
        private OnClickListener positiveListener;
        private boolean positiveDefault;
        private CharSequence negativeText;
        private OnClickListener negativeListener;
        /**
         * Cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * A null text means no positive button, whatever the listener.
         */
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** The positive button is the emphasised one. */
        public Builder setPositiveButtonDefault() {
            positiveDefault = true;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}
