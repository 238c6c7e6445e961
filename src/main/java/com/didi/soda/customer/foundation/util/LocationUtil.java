/*
 * Where the user is, as the device last knew it: the newest last-known fix of the system's
 * location providers (none without the location permission), and the country from the mobile
 * network, else from the device's locale; the city is the current delivery address's.
 */
package com.didi.soda.customer.foundation.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import java.util.Locale;

public final class LocationUtil {

    private LocationUtil() {
    }

    /** The newest last-known fix of any provider, or null. */
    public static Location getLocation() {
        Context context = GlobalContext.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    public static boolean isLocationReady() {
        return getLocation() != null;
    }

    public static double getLatitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLongitude();
    }

    public static LatLng getCurrentLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /** The ISO country code (e.g. BR), upper case. */
    public static String getCountryCode() {
        Context context = GlobalContext.getContext();
        TelephonyManager telephony = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    /** The country the trip (the order) is in, sent with every API call. */
    public static String getTripCountry() {
        return getCountryCode();
    }

    /** The server's city id of the current delivery address, or 0 while there is none. */
    public static int getCityId() {
        ICustomerAddressManager manager = CustomerManagerLoader.getManager(ICustomerAddressManager.class);
        AddressEntity address = manager == null ? null : manager.getCurrentAddress();
        return address == null || address.poi == null ? 0 : address.poi.cityId;
    }
}
