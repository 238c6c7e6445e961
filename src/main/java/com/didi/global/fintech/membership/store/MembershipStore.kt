/*
 * Holds the membership session values (country code, phone, fintech token and fuid) in memory,
 * backed by the BaseStore under one key per value. Each save sets the field, then persists it
 * through putAndSave. Each get returns the field if non-empty; otherwise it reads the store via
 * readString, and if still empty it reads MmbSPUtil under the same key. Clearing empties the
 * field, the store entry and the MmbSPUtil entry. Two Apollo switches are read once and cached for
 * the life of the object.
 */
package com.didi.global.fintech.membership.store

import android.content.Context

import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.utils.CountryManager
import com.didi.global.fintech.membership.utils.MmbApolloUtil
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.sdk.store.BaseStore

import kotlin.text.Charsets

/**
 * Store
 */
object MembershipStore : BaseStore("com.didi.sdk.login.c.j") {

    /**
     * An empty string means "not loaded", so a getter keeps re-reading the store and MmbSPUtil on
     * every call for as long as the value stays empty.
     */
    private var countryCode = ""
    private var phone = ""
    private var fintechToken = ""
    private var fuid = ""

    //墨西哥数据上报开关
    private var mxOmegaOpenFlag: Boolean? = null
    //账户找回新老版本流程开关
    private var backendRetrieveFlowFlag: Boolean? = null


    /**
     * 保存读取
     */
    @Synchronized
    fun saveCountryCode(code: String, context: Context? = null) {
        countryCode = code
        // Without a context, the Membership application context is used; the same fallback appears
        // in every method here.
        val application = context ?: Membership.getApplicationContext()
        // Only the BaseStore is written here; MmbSPUtil is read as a fallback by the getter but is
        // not updated by saving.
        putAndSave(application, "membership_country_code", code)
    }

    /**
     * 保存读取
     */
    @Synchronized
    fun getCountryCode(context: Context? = null): String {
        if (countryCode.isNotEmpty()) {
            return countryCode
        }
        // Lookup order is memory, then store, then MmbSPUtil. If both persisted copies are empty,
        // the region-derived code from CountryManager becomes the result and is cached in the
        // field.
        countryCode = readString("membership_country_code", context)
        if (countryCode.isEmpty()) {
            val application = context ?: Membership.getApplicationContext()
            countryCode = MmbSPUtil.getString(
                application,
                "membership_country_code",
                CountryManager.getCountryCodeByRegion()
            )
        }
        return countryCode
    }


    /**
     * 保存读取
     */
    @Synchronized
    fun savePhone(phone: String, context: Context? = null) {
        this.phone = phone
        val application = context ?: Membership.getApplicationContext()
        putAndSave(application, "membership_phone_number", phone)
    }

    /**
     * 保存读取
     */
    @Synchronized
    fun getPhone(context: Context? = null): String {
        if (phone.isNotEmpty()) {
            return phone
        }
        // Unlike the country code, the MmbSPUtil fallback defaults to "", so the phone can come
        // back empty.
        phone = readString("membership_phone_number", context)
        if (phone.isEmpty()) {
            val application = context ?: Membership.getApplicationContext()
            phone = MmbSPUtil.getString(
                application,
                "membership_phone_number",
                ""
            )
        }
        return phone
    }


    /**
     * 保存读取
     */
    @Synchronized
    fun saveFintechToken(fintechToken: String, context: Context? = null) {
        this.fintechToken = fintechToken
        val application = context ?: Membership.getApplicationContext()
        putAndSave(application, "membership_fintech_token", fintechToken)
    }

    /**
     * 保存读取
     */
    @Synchronized
    fun getFintechToken(context: Context? = null): String {
        if (fintechToken.isNotEmpty()) {
            return fintechToken
        }
        fintechToken = readString("membership_fintech_token", context)
        if (fintechToken.isEmpty()) {
            val application = context ?: Membership.getApplicationContext()
            fintechToken = MmbSPUtil.getString(
                application,
                "membership_fintech_token",
                ""
            )
        }
        return fintechToken
    }

    /**
     * 保存读取
     */
    @Synchronized
    fun saveFUid(fuid: String, context: Context? = null) {
        this.fuid = fuid
        val application = context ?: Membership.getApplicationContext()
        putAndSave(application, "membership_fuid", fuid)
    }

    /**
     * 保存读取
     */
    @Synchronized
    fun getFUid(context: Context? = null): String {
        if (fuid.isNotEmpty()) {
            return fuid
        }
        fuid = readString("membership_fuid", context)
        if (fuid.isEmpty()) {
            val application = context ?: Membership.getApplicationContext()
            fuid = MmbSPUtil.getString(application, "membership_fuid", "")
        }
        return fuid
    }


    /**
     * 清除
     */
    @Synchronized
    fun clearFintechToken(context: Context? = null) {
        // The order is memory, store, then MmbSPUtil. Writing "" to MmbSPUtil stops the getter's
        // fallback from bringing back an old token.
        this.fintechToken = ""
        clearAll("membership_fintech_token")
        val application = context ?: Membership.getApplicationContext()
        MmbSPUtil.putString(application, "membership_fintech_token", "")
    }

    /**
     * 清除
     */
    @Synchronized
    fun clearPhone(context: Context? = null) {
        this.phone = ""
        clearAll("membership_phone_number")
        val application = context ?: Membership.getApplicationContext()
        MmbSPUtil.putString(application, "membership_phone_number", "")
    }

    /**
     * 清除
     */
    @Synchronized
    fun clearFUid(context: Context? = null) {
        this.fuid = ""
        clearAll("membership_fuid")
        val application = context ?: Membership.getApplicationContext()
        MmbSPUtil.putString(application, "membership_fuid", "")
    }

    private fun readString(key: String, context: Context? = null): String {
        val application = context ?: Membership.getApplicationContext()
        // A missing entry reads as "", which the getters treat the same as "not set".
        val stored = getInner(application, key) ?: return ""
        // Stored values may be raw UTF-8 bytes or a String; any other type fails the cast below
        // with ClassCastException.
        return if (stored is ByteArray) {
            String(stored, Charsets.UTF_8)
        } else {
            stored as String
        }
    }

    /**
     * 获取数据上报开关，缓存结果不用每次都去请求Apollo
     */
    val mXomegaOpen: Boolean
        get() {
            // After the first read the cached flag is returned, so Apollo is queried at most once
            // unless the field is reset.
            mxOmegaOpenFlag?.let {
                return it
            }

            val apollo = MmbApolloUtil.getParam(
                "fintech_host_event_for_mx", "isNew",
                "0"
            )
            // Only the exact string "1" turns the switch on; the default "0" or any other value
            // yields false.
            mxOmegaOpenFlag = apollo == "1"

            return mxOmegaOpenFlag ?: false
        }

    /**
     * 后台账户找回流程开关
     */
    val backendRetrieveFlowStatus: Boolean
        get() {
            backendRetrieveFlowFlag?.let {
                return it
            }
            val toggle = MmbApolloUtil.getParam(
                "RETRIEVE_PROCESS_GRAY_FLAG",
                "newVersion",
                "0"
            )
            // Same rule as the reporting switch: only "1" from
            // RETRIEVE_PROCESS_GRAY_FLAG/newVersion enables it, and the result is cached.
            backendRetrieveFlowFlag = toggle == "1"
            return backendRetrieveFlowFlag ?: false
        }
}
