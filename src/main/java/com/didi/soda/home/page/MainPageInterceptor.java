/*
 * The main page lives in MainActivity's page stack: a jump to it while MainActivity is not alive
 * (from a notification or another app's link) starts MainActivity with the address instead, which
 * then opens it as its root page.
 */
package com.didi.soda.home.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.soda.customer.app.CustomerActivityManager;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.router.Interceptor;
import com.didi.soda.router.Request;
import com.didi.soda.router.Route;

public class MainPageInterceptor implements Interceptor {

    @Override
    public boolean intercept(Request request, Route route) {
        if (CustomerActivityManager.getInstance().hasActivity(MainActivity.class)) {
            return false;
        }
        Context context = GlobalContext.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(request.getUrl()));
        intent.putExtras(request.getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
