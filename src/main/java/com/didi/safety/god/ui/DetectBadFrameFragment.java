/*
 * Shows an error message with one button, closing itself when the button is tapped and then
 * running an optional Runnable set by the caller. The message and button text travel as Bundle
 * arguments from newInstance to onCreateView. Back-key events are consumed, so the button is the
 * way to dismiss it.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.R;
import com.didi.safety.god.util.FragmentUtils;

public class DetectBadFrameFragment extends Fragment {

    public static DetectBadFrameFragment newInstance(String msg) {
        // Passes an empty string, so the button shows no text.
        return newInstance(msg, "");
    }

    public static DetectBadFrameFragment newInstance(String msg, String iknowText) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("iknowText", iknowText);
        DetectBadFrameFragment fragment = new DetectBadFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Null by default and read at tap time, so a Runnable set after the view is built still runs.
     */
    public Runnable runnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_detection_error_layout,
                container, false);
        Bundle args = getArguments();

        final String img = args.getString("msg");

        TextView msg = result.findViewById(R.id.detection_error_msg);
        msg.setText(args.getString("msg"));

        TextView iknow = result.findViewById(R.id.iknow_btn);
        iknow.setText(args.getString("iknowText"));

        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeFragment is called first, and the Runnable runs after it.
                FragmentUtils.closeFragment(DetectBadFrameFragment.this);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        result.requestFocus();
        result.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back-key events stop here instead of being passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return result;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
