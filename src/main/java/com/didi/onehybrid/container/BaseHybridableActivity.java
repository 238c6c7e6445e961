package com.didi.onehybrid.container;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose whole screen is a {@link FusionWebView}; it loads the intent's "url" extra.
 * UI requests from modules go to {@link #updateUI}, which subclasses override.
 */
public abstract class BaseHybridableActivity extends AppCompatActivity implements HybridableContainer, UpdateUIHandler {

    public static final String EXTRA_URL = "url";
    private FusionWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new FusionWebView(this);
        mWebView.setUpdateUIHandler(this);
        setContentView(mWebView);
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FusionWebView getWebView() {
        return mWebView;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return this;
    }

    /** "web_title" sets the activity title; other targets are the subclass's. */
    @Override
    public void updateUI(String target, Object... value) {
        if ("web_title".equals(target) && value != null && value.length > 0 && value[0] != null) {
            setTitle(value[0].toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestory();
        }
        super.onDestroy();
    }
}
