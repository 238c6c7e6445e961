/*
 * Context helpers of the membership screens: open a link in the host's web container, the phone
 * number typed on the sign-in page kept across visits, the chosen country area and its flag, and
 * server colour strings.
 */
package com.didi.global.fintech.membership.utils

import android.content.Context
import android.graphics.Color
import com.didi.global.fintech.membership.Membership

/** Opens [url] in the host's web container; a null or empty url opens nothing. */
fun Context?.startWebContainer(url: String?) {
    if (url.isNullOrEmpty()) return
    Membership.webViewListener.startWebContainer(this ?: Membership.getApplicationContext(), url, null)
}

/** The phone number last typed on the sign-in page, "" when none. */
fun Context.getCachedPhoneNumber(): String =
    MmbSPUtil.getString(applicationContext ?: this, MEMBERSHIP_CACHED_PHONE_NUMBER, "")

@JvmName("cachedPhoneNumberOf")
fun getCachedPhoneNumber(context: Context): String = context.getCachedPhoneNumber()

fun Context.setCachedPhoneNumber(phone: String) {
    MmbSPUtil.putString(applicationContext ?: this, MEMBERSHIP_CACHED_PHONE_NUMBER, phone)
}

/** Stores the area (e.g. "BR") of the country the user picked. */
fun setCountryArea(context: Context, area: String) {
    MmbSPUtil.putString(context, MEMBERSHIP_COUNTRY_AREA, area)
}

/** The stored area, else the default area of this client. */
fun getCountryArea(context: Context): String =
    MmbSPUtil.getString(context, MEMBERSHIP_COUNTRY_AREA, "").ifEmpty { CountryManager.getDefaultArea() }

/** The flag image of the stored country, under the flag host the server last sent. */
fun Context.getCountryIconUrl(): String {
    val base = MmbSPUtil.getString(this, SP_NAT_FLAG_BASE_URL, CountryManager.NAT_FLAG_BASE_URL)
    return "$base${getCountryArea(this)}.png"
}

val Context.countryIconUrl: String
    @JvmName("countryIconUrlValue") get() = getCountryIconUrl()

/** A "#RRGGBB" / "#AARRGGBB" colour from the server; an unreadable one is transparent. */
fun Context.getColor(color: String): Int =
    try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    } catch (e: IndexOutOfBoundsException) {
        Color.TRANSPARENT
    }
