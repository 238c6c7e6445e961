/*
 * Launcher and deep-link entry: Scheme -> SplashActivity -> MainActivity. Hands the launching
 * intent's scheme and its push extras (soda_from_fcm, fcm_outside_message_data) on to
 * MainActivity, then closes itself.
 */
package com.didi.soda.customer.biz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        Intent intent = new Intent(this, MainActivity.class);
        if (launch != null) {
            intent.setData(launch.getData());
            if (launch.getExtras() != null) {
                intent.putExtras(launch.getExtras());
            }
        }
        startActivity(intent);
        finish();
    }
}
