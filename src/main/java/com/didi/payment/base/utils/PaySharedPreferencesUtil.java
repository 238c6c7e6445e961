package com.didi.payment.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.membershiplogin.membership_user.IMembershipStoreApi;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The payment kit's small stored flags (private file "pay_base"), and whether a 99Pay member is
 * signed in (the membership store holds a fintech token).
 */
public final class PaySharedPreferencesUtil {

    private static final String SP_NAME = "pay_base";
    private static final String KEY_NEW_PAY_CHANNEL_GUIDE_H5 = "new_pay_channel_guide_h5_shown_";

    private PaySharedPreferencesUtil() {
    }

    private static SharedPreferences sp(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Whether the new-channel guide page was already shown for this channel. */
    public static boolean isNewPayChannelGuideH5Shown(Context context, int channelId) {
        return sp(context).getBoolean(KEY_NEW_PAY_CHANNEL_GUIDE_H5 + channelId, false);
    }

    public static void setNewPayChannelGuideH5Shown(Context context, int channelId, boolean shown) {
        sp(context).edit().putBoolean(KEY_NEW_PAY_CHANNEL_GUIDE_H5 + channelId, shown).apply();
    }

    /** True when the membership store has a fintech token, i.e. the 99Pay member is signed in. */
    public static boolean is99payLogin(Context context) {
        IMembershipStoreApi store = ServiceLoader.load(IMembershipStoreApi.class).get();
        return store != null && !TextUtils.isEmpty(store.getToken(context));
    }
}
