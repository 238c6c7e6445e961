/*
 * Answers whether the current user has agreed to the privacy law, keeping the answer in
 * preferences through PrivacySpUtils. A check first runs the first-location step, so a user with
 * no stored first-location value is marked as agreed and then reads true.
 */
package com.didiglobal.privacysdk.law.internal;

import android.content.Context;
import android.text.TextUtils;

public class LawAgreeLocalManager {

  /**
   * 是否同意过当前用户相关的监管
   */
  public static boolean hasAgreeLawForUser(Context context, String userId) {
    // This must run before the read below; in the other order, the first check for a
    // first-location user would return false.
    markFirstLocationCountryAgreeForUser(context, userId);
    return PrivacySpUtils.hasLawAgreeForUser(context, userId);
  }

  /**
   * 标记首次定位数据同意
   */
  public static void markFirstLocationCountryAgreeForUser(Context context, String userId) {
    String firstLocationCountryAgreeForUser =
        PrivacySpUtils.getFirstLocationCountryForUser(context);
    // TextUtils.isEmpty is true for both null and "", and the stored read yields null when the key
    // was never written.
    if (!TextUtils.isEmpty(firstLocationCountryAgreeForUser)) {
      //非首次定位用户，跳过
      return;
    }
    setAgreeLawForUser(context, userId);

    //如果是首次定位用户，则按照新安装用户处理，首次记录定位信息的国家码
    PrivacySpUtils.setFirstLocationCountryForUser(context, userId);
  }

  /**
   * 设置用户是否同意过隐私法律
   */
  public static void setAgreeLawForUser(Context context, String userId) {
    PrivacySpUtils.setLawAgreeForUser(context, userId);
  }

  public static void setLastCancelCountryForUser(Context context, String countryCode) {
    PrivacySpUtils.setLastCancelCountryForUser(context, countryCode);
  }

  public static String getLastCancelCountryForUser(Context context) {
    return PrivacySpUtils.getLastCancelCountryForUser(context);
  }
}
