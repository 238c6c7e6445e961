/*
 * Holds process-wide coupon state in a lazily created singleton. loadData takes a show flag and a
 * JSON string and parses the string with Gson into a CouponSceneResult. The getters expose
 * per-page text lines, a logo URL and a background color from that result. Until loadData parses
 * successfully, the getters that read the result return null.
 */
package com.didi.global.widget.registercoupon;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.global.widget.registercoupon.data.CouponSceneResult;
import com.didi.global.widget.registercoupon.data.TextLineBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RegisterCouponMgr {

    public String couponData = "";//注册赠券的数据

    public boolean showCoupon = false;

    public CouponSceneResult sceneResult;//底部轮播的数据

    public String getCouponData() {
        return couponData;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public volatile static RegisterCouponMgr instance;

    private RegisterCouponMgr() {
    }

    public static RegisterCouponMgr getInstance() {
        if (instance == null) {
            synchronized (RegisterCouponMgr.class) {
                if (instance == null) {
                    instance = new RegisterCouponMgr();
                }
            }
        }
        return instance;
    }


    /**
     * The flag is stored even when the data is empty, while empty or unparseable data leaves the
     * previous result and string untouched.
     */
    public void loadData(boolean showCoupon, String couponData) {
        this.showCoupon = showCoupon;
        if (TextUtils.isEmpty(couponData)) {
            return;
        }
        try {
            sceneResult = new Gson().fromJson(couponData, CouponSceneResult.class);
            // Assigned only after parsing succeeds, so the string matches the parsed result.
            this.couponData = couponData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys match case-insensitively, so "WELCOME" reads the welcome list. An unknown key yields an
     * empty list, while an empty key or nothing loaded yields null.
     */
    public List<TextLineBean> getCouponByPages(String page) {
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        if (sceneResult == null) {
            return null;
        }
        if ("passport_all".equalsIgnoreCase(page)) {
            return sceneResult.getPassport_all();
        }
        if ("pay_list".equalsIgnoreCase(page)) {
            return sceneResult.getPay_list();
        }
        if ("cash_identity_verify".equalsIgnoreCase(page)) {
            return sceneResult.getCash_identity_verify();
        }
        if ("profile_verify".equalsIgnoreCase(page)) {
            return sceneResult.getProfile_verify();
        }
        if ("welcome".equalsIgnoreCase(page)) {
            return sceneResult.getWelcome();
        }
        return new ArrayList<>();
    }

    public String getLogoUrl() {
        if (sceneResult == null) {
            return null;
        }
        return TextUtils.isEmpty(sceneResult.getLogo()) ? "" : sceneResult.getLogo();
    }

    public @Nullable
    String getBgColorHex() {
        if (sceneResult == null) {
            return null;
        }
        return sceneResult.getBackground_color();
    }

    public boolean shouldShowCoupon() {
        return showCoupon;
    }
}
