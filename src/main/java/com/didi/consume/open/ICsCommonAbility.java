package com.didi.consume.open;

import android.content.Context;

import java.util.Map;

/**
 * The host's common request parameters for the consume module, loaded through the foundation
 * service loader by CsCommonAbilityHelper.
 */
public interface ICsCommonAbility {

    Map<String, Object> getHttpParams(Context context);
}
