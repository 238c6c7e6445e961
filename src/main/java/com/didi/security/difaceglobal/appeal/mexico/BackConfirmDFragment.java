/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen, with confirm and
 * cancel buttons. It reports the user's choice to the hosting activity. The listener is taken from
 * the activity in onActivityCreated, but only when the activity implements BackConfirmListener;
 * otherwise it stays null and both buttons only dismiss. Each button dismisses the dialog first
 * and then notifies the listener through getListener.
 */
package com.didi.security.difaceglobal.appeal.mexico;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.didi.security.difaceglobal.R;
import com.didi.security.difaceglobal.utils.DisplayUtils;

public class BackConfirmDFragment extends DialogFragment {

    public BackConfirmListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instanceof check means a host that does not implement the interface leaves listener
        // null instead of causing a ClassCastException.
        if(getActivity() instanceof BackConfirmListener){
            listener = (BackConfirmListener) getActivity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.DfGlobalDialogStyle).create();
        try {
            // the dialog is shown while its window is set up and dismissed again afterwards
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            // Zero decor padding, combined with a width equal to the screen width, lets the
            // content span edge to edge at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);

            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtils.getScreenWidth(getContext());
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            // With a null parent, the root's layout attributes are not applied, so the window
            // attributes set above control the size.
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_df_back_confirm_layout, null);
            window.setContentView(view);

            view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(getListener(BackConfirmDFragment.this) != null){
                        getListener(BackConfirmDFragment.this).onConfirmed();
                    }
                }
            });

            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(getListener(BackConfirmDFragment.this) != null){
                        getListener(BackConfirmDFragment.this).onCanceled();
                    }
                }
            });

            dialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Both click handlers read the listener here, getting whatever onActivityCreated stored, which
     * may be null.
     */
    public static BackConfirmListener getListener(BackConfirmDFragment fragment) {
        return fragment.listener;
    }
}
