/*
 * Reads remote configuration toggles and values; every accessor falls back to the caller's default
 * when the lookup fails or returns nothing usable.
 */
package com.didi.security.utils;

import android.text.TextUtils;

import com.didi.security.LogUtils;
import com.didi.security.wireless.SecurityLib;
import com.didichuxing.apollo.sdk.Apollo;

public class ApolloUtils {


    public static boolean getApollo(String toggleKey,boolean def){
        try {
            // Any Throwable from the lookup, including a missing SDK class at runtime, is caught
            // and def is returned instead.
            return Apollo.getToggle(toggleKey, def).allow();
        }catch (Throwable e){
            return def;
        }
    }

    public static int getInt(String appId,String toggleKey,int def){
        int retInt=def;
        String retStr = SecurityLib.ApolloGetToggleInfo(null, appId, toggleKey, false);
        if(!TextUtils.isEmpty(retStr)){
            try {
                // A non-numeric value such as "abc" throws NumberFormatException, so retInt keeps
                // def.
                retInt=Integer.parseInt(retStr);
            }catch (Exception e){
                // 解析失败时返回默认值
            }
        }
        return retInt;
    }

    public static String getString(String appId,String toggleKey,String def){
        String retStr = SecurityLib.ApolloGetToggleInfo(null, appId, toggleKey, false);
        LogUtils.logInfo("ap get: "+appId+" == "+toggleKey+" == "+retStr);
        // Null and "" both count as empty and keep def; any other string, even one that is only
        // whitespace, replaces it.
        if(!TextUtils.isEmpty(retStr)){
            def=retStr;
        }
        return def;
    }

}
