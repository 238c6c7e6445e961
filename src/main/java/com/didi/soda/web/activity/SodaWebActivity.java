/*
 * The soda web screen: a hybrid web view that loads the URL of the intent's WebConfig, with the
 * title bar hidden when the config asks so.
 */
package com.didi.soda.web.activity;

import android.os.Bundle;

import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.soda.web.config.WebConfig;

public class SodaWebActivity extends BaseHybridableActivity {

    protected WebConfig mWebConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mWebConfig = getIntent() == null ? null : getIntent().getParcelableExtra(WebConfig.KEY);
        if (mWebConfig != null && mWebConfig.url != null && !getIntent().hasExtra(EXTRA_URL)) {
            getIntent().putExtra(EXTRA_URL, mWebConfig.url);
        }
        super.onCreate(savedInstanceState);
        if (mWebConfig != null && !mWebConfig.showTitleBar && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
