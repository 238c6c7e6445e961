/*
 * Keeps one lazily created instance per process, which finds an ICsCommonAbility implementation
 * through ServiceLoader when it is created and returns its HTTP parameters for the application
 * context, or an empty map when there is no implementation or no parameters.
 */
package com.didi.consume.net;

import android.content.Context;
import android.util.Log;

import com.didi.consume.open.ICsCommonAbility;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class CsCommonAbilityHelper {

    private static final String TAG = "CsCommonAbilityHelper";
    /**
     * volatile lets the unsynchronized first check in getIns see a fully built instance.
     */
    private static volatile
    CsCommonAbilityHelper sInstance;
    private ICsCommonAbility commonAbility;
    private Context appContext;

    private CsCommonAbilityHelper(Context context) {
        appContext = context.getApplicationContext();
        commonAbility = ServiceLoader.load(ICsCommonAbility.class).get();
    }

    /**
     * Only the context from the first call is used; the argument on later calls is ignored.
     */
    public static CsCommonAbilityHelper getIns(Context context){
        if (sInstance == null){
            synchronized (CsCommonAbilityHelper.class){
                if (sInstance == null){
                    sInstance = new CsCommonAbilityHelper(context);
                }
            }
        }
        return sInstance;
    }

    public Map<String, Object> getCommonParams() {
        Map<String, Object> params = null;
        if (commonAbility != null) {
            params = commonAbility.getHttpParams(appContext);
        } else {
            Log.e(TAG, "getCommonParams: failed ,while mCommonAbility is null!!!");
        }
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }
}
