/*
 * Shows a card preview with a title, formatted requirement text and a close icon, pausing the host
 * activity's detection while its view exists. newInstance packs the arguments into a Bundle that
 * onCreateView reads back. onActivityCreated pauses detection if the activity implements
 * IDetectionAct, and onDestroyView resumes it through the same saved reference.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.R;
import com.didi.safety.god.util.FragmentUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class CaptureRequestsFragment extends Fragment {

    /**
     * A gifRes of 0 means no animated resource, so the img string is loaded instead.
     */
    public static CaptureRequestsFragment newInstance(String img, String title, String req, int gifRes) {
        Bundle args = new Bundle();
        args.putString("img", img);
        args.putString("title", title);
        args.putString("req", req);
        args.putInt("gif", gifRes);
        CaptureRequestsFragment fragment = new CaptureRequestsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null when the host activity does not implement IDetectionAct, which turns both pause
     * and resume into no-ops.
     */
    public IDetectionAct detectionAct;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IDetectionAct) {
            detectionAct = (IDetectionAct) activity;
            detectionAct.pauseDetect();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_capture_requests_layout,
                container, false);
        Bundle args = getArguments();

        ImageView cardPreview = result.findViewById(R.id.card_preview);
        final String img = args.getString("img");
        int gifRes = args.getInt("gif");
        // getInt returns 0 for a missing key, so only a non-zero resource id selects the gif path.
        if (gifRes == 0) {
            DiSafetyImageLoader.with(getActivity()).load(img).into(cardPreview);
        } else {
            DiSafetyImageLoader.with(getActivity()).load(gifRes).into(cardPreview);
        }
        TextView title = result.findViewById(R.id.card_preview_title);
        title.setText(args.getString("title"));

        TextView req = result.findViewById(R.id.card_preview_requests);
        // req is parsed as HTML, so markup in it is shown as styled text.
        req.setText(Html.fromHtml(args.getString("req")));

        result.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.closeFragment(CaptureRequestsFragment.this);
            }
        });

        // Focus is requested so the key listener below receives key events.
        result.requestFocus();
        result.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back-key events are consumed here instead of being passed on, leaving the close
                // icon as the way out.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resumes only if onActivityCreated saved the activity, pairing each pause with one
        // resume.
        if (detectionAct != null) {
            detectionAct.resumeDetect();
        }
    }
}
