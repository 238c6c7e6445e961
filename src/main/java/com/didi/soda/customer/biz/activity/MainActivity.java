/*
 * The customer app's main screen: hosts the nova page stack in its container, with the main page
 * (route gsodacustomer://soda) at its root, and receives the scheme that SplashActivity or a
 * notification hands on.
 */
package com.didi.soda.customer.biz.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.app.nova.skeleton.PageInstrument;
import com.didi.app.nova.skeleton.PageInstrumentFactory;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.PageNavigator;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.push.CustomerPushService;
import com.didi.soda.router.Router;

public class MainActivity extends AppCompatActivity {

    private PageInstrument mPageInstrument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_main);
        // The page stack is shown in the main container, and the activity's saved state is handed
        // to the instrument with it.
        mPageInstrument = PageInstrumentFactory.install(this, findViewById(R.id.customer_main_container), savedInstanceState);
        // The navigator must be set before any route opens, since it is what shows routed pages;
        // opening the main route with no scope and no root page makes it the root, and if the root
        // already is that page the stack pops back to it instead.
        Router.setNavigator(new PageNavigator(mPageInstrument));
        Router.build().path("gsodacustomer://soda").open();
        CustomerPushService.getInstance().noticeJoinPush(true);
        // Dispatched after the main page is in place, so a page the launch scheme opens sits above
        // it.
        SchemeHelper.dispatch(getIntent().getDataString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity gets later schemes here; getIntent() keeps returning the first intent,
        // as setIntent is not called.
        SchemeHelper.dispatch(intent.getDataString());
    }

    public PageInstrument getPageInstrument() {
        return mPageInstrument;
    }

    @Override
    public void onBackPressed() {
        // Only when no page consumes back does the activity's default back handling run.
        if (!mPageInstrument.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the page stack, so a page that started an activity for a result
        // receives it.
        mPageInstrument.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are forwarded to the pages the same way.
        mPageInstrument.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
