/*
 * The topic page shows one topic of the home feed, named by its componentid: a jump without one
 * has nothing to show and is stopped.
 */
package com.didi.soda.home.page;

import android.text.TextUtils;

import com.didi.soda.router.Interceptor;
import com.didi.soda.router.Request;
import com.didi.soda.router.Route;

import logging.AppLogger;

public class HomeTopicPageInterceptor implements Interceptor {

    @Override
    public boolean intercept(Request request, Route route) {
        if (TextUtils.isEmpty(request.getExtras().getString("componentid"))) {
            AppLogger.e("HomeTopicPageInterceptor", "no topic for " + request.getUrl());
            return true;
        }
        return false;
    }
}
