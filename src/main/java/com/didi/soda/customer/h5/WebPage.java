/*
 * The app's web page (route "webPage"), which SchemeHelper opens for http(s) links: a hybrid web
 * view that loads the "url" it was opened with, or the url of the WebConfig under WebConfig.KEY.
 */
package com.didi.soda.customer.h5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.router.Route;
import com.didi.soda.web.config.WebConfig;

@Route(value = "webPage", interceptors = WebPageInterceptor.class)
public class WebPage extends AbstractCustomerPage {

    private FusionWebView mWebView;

    @NonNull
    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        mWebView = new FusionWebView(getActivity());
        Bundle args = getScopeContext().getBundle();
        WebConfig config = args.getParcelable(WebConfig.KEY);
        mWebView.loadUrl(config != null && config.url != null ? config.url : args.getString("url"));
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.onDestory();
    }
}
