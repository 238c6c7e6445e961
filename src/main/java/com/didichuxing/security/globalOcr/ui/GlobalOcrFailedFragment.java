/*
 * Shows an upload-failure screen with a title, an HTML message and two buttons whose taps go to
 * the optional callback. newInstance packs title, message and the theme into the fragment's
 * arguments, serializing the theme to JSON so it fits in a Bundle; onCreateView unpacks them and
 * styles the buttons only when a theme is present. The root view takes focus and consumes the back
 * key.
 */
package com.didichuxing.security.globalOcr.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.security.globalOcr.R;

public class GlobalOcrFailedFragment extends Fragment {

    public Button recaptureButton;
    public Button knowButton;

    /**
     * A null viewColor leaves the "viewColor" key out of the arguments, so the buttons keep their
     * layout styles.
     */
    public static GlobalOcrFailedFragment newInstance(String title, String msg, GuideResponseResult.ViewColor viewColor) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        if (viewColor != null) {
            bundle.putString("viewColor", GsonUtils.toJson(viewColor));
        }
        GlobalOcrFailedFragment fragment = new GlobalOcrFailedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onesdk_god_fragment_failed_layout, container, false);
        // The arguments are required here; the fragment is meant to be created through
        // newInstance.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String msg = bundle.getString("msg");
        String viewColorStr = bundle.getString("viewColor");
        GuideResponseResult.ViewColor viewColor = null;
        // An absent or empty JSON string leaves viewColor null and skips theming.
        if (!TextUtils.isEmpty(viewColorStr)) {
            viewColor = GsonUtils.fromJson(viewColorStr, GuideResponseResult.ViewColor.class);
        }

        ((TextView) rootView.findViewById(R.id.fail_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.fail_msg)).setText(HtmlUtils.fromHtml(msg));

        recaptureButton = (Button) rootView.findViewById(R.id.recapture_btn);
        if (null != viewColor) {
            recaptureButton.setBackground(ViewColorUtils.getNegativeBtnBackground(viewColor.themeColor));
            recaptureButton.setTextColor(ViewColorUtils.getNegativeBtnTextColor(viewColor.themeColor));
        }
        recaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps do nothing.
                if (callback != null) {
                    callback.onClickRecapture();
                }
            }
        });
        knowButton = rootView.findViewById(R.id.iknow_btn);
        if (null != viewColor) {
            knowButton.setBackground(ViewColorUtils.getPositiveBtnBackground(viewColor.gradientStartColor,
                    viewColor.gradientEndColor));
        }
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickIKnown();
                }
            }
        });

        // Focus is requested so the key listener can receive key events; returning true for
        // KEYCODE_BACK consumes both its down and up events, while other keys pass through.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    public interface Callback {
        void onClickRecapture();
        void onClickIKnown();
    }

    /**
     * Set by the host after creation; it may be null, and the button handlers check for that.
     */
    public Callback callback;
}
