/*
 * A lazily created, process-wide singleton that watches the phone call state. When a call goes
 * off-hook, it notifies PhoneStateServiceFlutter and stops watching. The constructor builds one
 * callback object suited to the API level: a TelephonyCallback on Android S and above, and a
 * PhoneStateListener below that. startListening and stopListening register and unregister that
 * same object with the TelephonyManager and update the static listening flag, so startListening
 * has to be called before any events arrive.
 */
package com.didi.soda.customer.h5.hybird;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.didi.rlab.uni_customer_business.UBUniAPI;
import com.didi.rlab.uni_customer_business.business.phone_state.PhoneStateServiceFlutter;
import com.didi.soda.customer.foundation.util.PermissionUtil;

import logging.AppLogger;

public class OrderPhoneStateListener {

    private static final String TAG = "OrderPhoneStateListener";
    public final Context context;
    public TelephonyManager telephonyManager;
    public TelephonyCallback telephonyCallback;
    public PhoneStateListener phoneStateListener;
    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    public static volatile OrderPhoneStateListener instance;

    /**
     * Set to true only after registration succeeds, and cleared when stopListening runs.
     */
    public static boolean listening;

    private OrderPhoneStateListener(Context context) {
        // Keeps the application context so that the static instance does not retain a caller's
        // Activity.
        this.context = context.getApplicationContext();
        initCallStateListener();
    }

    /**
     * Only the context from the first call is used; contexts passed in later calls are ignored
     * once the instance exists.
     */
    public static OrderPhoneStateListener getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderPhoneStateListener.class) {
                if (instance == null) {
                    instance = new OrderPhoneStateListener(context);
                }
            }
        }
        return instance;
    }

    public final TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Acts only on CALL_STATE_OFFHOOK; ringing and idle states are ignored. If updatePhoneState
     * throws, stopListening is skipped and the listener stays registered.
     */
    public final void handleCallState(int state) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            try {
                UBUniAPI.get(PhoneStateServiceFlutter.class).updatePhoneState();
                stopListening();
            } catch (Exception e) {
                AppLogger.e(TAG, "updatePhoneState error");
            }
        }
    }

    /**
     * A static nested class with an explicit outer reference, used only on API S and above, where
     * TelephonyCallback exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static class MyTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        private final OrderPhoneStateListener outerListener;

        public MyTelephonyCallback(OrderPhoneStateListener outerListener) {
            this.outerListener = outerListener;
        }

        @Override
        public void onCallStateChanged(int i) {
            outerListener.handleCallState(i);
        }
    }

    /**
     * Exactly one of telephonyCallback or phoneStateListener is created and the other stays null,
     * so startListening and stopListening must use the same SDK check to choose which one to pass.
     */
    public final void initCallStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback = new MyTelephonyCallback(this);
        } else {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    handleCallState(state);
                }
            };
        }
    }

    public void startListening() {
        try {
            // When the permissions are missing, this returns without registering and leaves the
            // listening flag unchanged.
            if (!PermissionUtil.hasPermissions(context, PermissionUtil.PHONE_STATE_PERMISSIONS)) {
                AppLogger.e(TAG, "Missing READ_PHONE_STATE permission");
                return;
            }

            TelephonyManager tm = getTelephonyManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Call-state callbacks are delivered on the main thread through the context's main
                // executor.
                tm.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
            } else {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            listening = true;
        } catch (Exception e) {
            AppLogger.e(TAG, "startListening error");
        }
    }

    public void stopListening() {
        try {
            // Cleared before unregistering, so the flag reads false even if unregistration throws.
            listening = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                getTelephonyManager().unregisterTelephonyCallback(telephonyCallback);
            } else {
                getTelephonyManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "stopListening error");
        }
    }
}
