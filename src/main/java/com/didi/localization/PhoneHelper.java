/*
 * Phone numbers for Localization, checked with libphonenumber: a number is valid when its digits
 * fit the numbering plan of its country calling code (or region).
 */
package com.didi.localization;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

final class PhoneHelper {

    private PhoneHelper() {
    }

    /**
     * Builds a libphonenumber number from a calling code and national digits; a long keeps no
     * leading zeros, so national digits that begin with 0 reach the check without them.
     */
    private static Phonenumber.PhoneNumber number(int countryCode, long nationalNumber) {
        return new Phonenumber.PhoneNumber().setCountryCode(countryCode).setNationalNumber(nationalNumber);
    }

    /**
     * regionCode goes in as the numeric country calling code, so validity is judged against every
     * numbering plan that shares that code.
     */
    static boolean verifyPhoneNumber(int regionCode, long nationalNumber) {
        return PhoneNumberUtil.getInstance().isValidNumber(number(regionCode, nationalNumber));
    }

    static boolean verifyPhoneNumber(String phoneRegion, long phoneNumber) {
        // libphonenumber answers 0 for a region it does not know, and that case returns false
        // before any validity check.
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(phoneRegion);
        return countryCode != 0 && PhoneNumberUtil.getInstance().isValidNumberForRegion(number(countryCode, phoneNumber), phoneRegion);
    }

    static String getRegionCodeForCountryCode(int countryCode) {
        // libphonenumber answers "ZZ" for a calling code it does not know.
        return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
    }

    static PhoneNumberUtil.PhoneNumberType getNumberType(int regionCode, long nationalNumber) {
        return PhoneNumberUtil.getInstance().getNumberType(number(regionCode, nationalNumber));
    }
}
