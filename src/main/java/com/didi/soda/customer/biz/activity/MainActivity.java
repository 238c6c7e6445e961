/*
 * The customer app's main screen: hosts the nova page stack in its container and receives the
 * scheme that SplashActivity or a notification hands on.
 */
package com.didi.soda.customer.biz.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.soda.customer.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_main);
    }
}
