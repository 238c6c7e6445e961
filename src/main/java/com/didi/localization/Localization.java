/*
 * Serves as one static entry point that forwards distance, duration, currency, date, time-zone and
 * phone requests to FormatHelper, DateHelper and PhoneHelper, and holds the string and bit-flag
 * constants those calls take. Its only mutable state is sLanguage: setLanguage writes it and the
 * currency overloads without a language argument read it at call time, so setLanguage must run
 * first to affect them. The language constants drive the switch in DateTemplates and the currency
 * ids drive the switch in CurrencyUtils. The date template fields are shared instances built once
 * when the class loads.
 */
package com.didi.localization;

import com.didi.localization.date.DateTemplates;
import com.didi.localization.date.IDateTemplate;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.TimeZone;

/**
 * 本地化入口：距离、时长、货币、日期、时区与电话号码。
 */
public class Localization {

    /**
     * These exact strings are what DateTemplates.pickFormatByLanguage matches; that switch is
     * case-sensitive, so any other spelling falls back to the English pattern.
     */
    public static final String LANGUAGE_CHINESE = "zh-CN";
    public static final String LANGUAGE_ENGLISH = "en-US";
    public static final String LANGUAGE_SPANISH = "es-MX";
    public static final String LANGUAGE_PORTUGAL = "pt-BR";
    public static final String LANGUAGE_JAPANESE = "ja-JP";
    /**
     * 拉丁美洲通用的西班牙语代码
     */
    public static final String LANGUAGE_419 = "es-419";
    /**
     * Matched together with es-MX and es-419, so all three tags get the same Spanish date
     * patterns.
     */
    public static final String LANGUAGE_CO = "es-CO";

    public static final String COUNTRY_REGION_CN = "CN";
    public static final String COUNTRY_REGION_TW = "TW";
    public static final String COUNTRY_REGION_HK = "HK";
    public static final String COUNTRY_REGION_AMERICAN = "US";
    public static final String COUNTRY_REGION_BX = "BR";
    public static final String COUNTRY_REGION_JAPAN = "JP";
    public static final String COUNTRY_REGION_MEXICO = "MX";

    public static final String CURRENCY_STYLE_0 = "CURRENCY_STYLE_0";
    public static final String CURRENCY_STYLE_1 = "CURRENCY_STYLE_1";
    public static final String CURRENCY_STYLE_2 = "CURRENCY_STYLE_2";
    public static final String CURRENCY_STYLE_2_1 = "CURRENCY_STYLE_2_1";
    public static final String CURRENCY_STYLE_2_2 = "CURRENCY_STYLE_2_2";
    public static final String CURRENCY_STYLE_3 = "CURRENCY_STYLE_3";

    /**
     * These ids are compile-time constants, which lets CurrencyUtils.currencyFindRate use them as
     * case labels; giving one a computed value instead of a literal would stop that switch from
     * compiling.
     */
    public static final String CURRENCY_ID_CNY = "CNY"; // 人民币
    public static final String CURRENCY_ID_USD = "USD"; // 美元
    public static final String CURRENCY_ID_HKD = "HKD"; // 港币
    public static final String CURRENCY_ID_TWD = "TWD"; // 台币
    public static final String CURRENCY_ID_JPY = "JPY"; // 日元
    public static final String CURRENCY_ID_MXN = "MXN"; // 墨西哥 比索
    public static final String CURRENCY_ID_BRL = "BRL"; // 巴西雷亚尔
    public static final String CURRENCY_ID_CRC = "CRC"; // 哥斯达黎加 科朗
    public static final String CURRENCY_ID_DOP = "DOP"; // 多米尼加 比索
    public static final String CURRENCY_ID_AUD = "AUD"; // 澳元
    public static final String CURRENCY_ID_COP = "COP"; // 哥伦比亚比索

    /**
     * Each rate here is 100, the same factor CurrencyUtils.currencyFindRate returns for any
     * currency id.
     */
    public static final int CURRENCY_RATE_CNY = 100; // CNY币种的转化率
    public static final int CURRENCY_RATE_USD = 100; // USD币种的转化率
    public static final int CURRENCY_RATE_MXN = 100; // MXN币种的转化率
    public static final int CURRENCY_RATE_BRL = 100; // BRL币种的转化率
    public static final int CURRENCY_RATE_AUD = 100; // AUD币种的转化率
    public static final int CURRENCY_RATE_DEFAULT = 100; // 默认币种的转化率

    /**
     * 全局语言，默认英语
     */
    public static String sLanguage = LANGUAGE_ENGLISH;

    /**
     * 设置全局语言，供不带language参数的getCurrency/getCurrencySymbol使用
     */
    public static void setLanguage(String language) {
        // The new value applies to every later call in the process that reads the global language;
        // results already produced keep the language read at the time.
        sLanguage = language;
    }

    /**
     * Distinct single bits (1, 2, 4), so values can be combined with | and tested with &; how
     * distanceStrategy is read is decided by FormatHelper.formatDistance.
     */
    public static final int DISTANCE_M = 0x01; // 米
    public static final int DISTANCE_KM = 0x02; // 公里
    public static final int DISTANCE_MILE = 0x04; // 英里

    /**
     * 获取格式化后的距离。
     *
     * @param meter          米
     * @param distanceStrategy 距离转换策略
     */
    public static String getDistance(String isoCountryCode, double meter, int distanceStrategy) {
        // Forwards unchanged; meter is a double, so fractional metres reach the helper.
        return FormatHelper.formatDistance(isoCountryCode, meter, distanceStrategy);
    }

    public static String getDuration(String isoCountryCode, long seconds, int flag) {
        return FormatHelper.formatDuration(isoCountryCode, seconds, flag);
    }

    /**
     * 使用全局语言
     */
    public static String getCurrency(String countryId, int systemCurrency, int exchangeRate, String
        prefix, boolean thousandsSeparator) {
        // sLanguage is read at this moment, and the boolean goes to formatCurrency's sixth
        // parameter, the same slot the other overload fills with isPureNumber.
        return FormatHelper.formatCurrency(sLanguage, countryId, systemCurrency, exchangeRate, prefix, thousandsSeparator);
    }

    /**
     * @param rate,          自定义币种转换率
     * @param prefix,        金额前缀
     */
    public static String getCurrency(String language, String currencyId, int systemCurrency, int rate, String prefix, boolean isPureNumber) {
        // Same helper as the overload above, but with the language given explicitly, so the global
        // language has no effect on this call.
        return FormatHelper.formatCurrency(language, currencyId, systemCurrency, rate, prefix, isPureNumber);
    }

    /**
     * 获取货币符号，使用全局语言。
     */
    public static String getCurrencySymbol(String isoCurrencyCode, String formatPattern) {
        // sLanguage is passed as the first argument of formatCurrencySymbol, the slot the
        // three-argument overload fills with a country code.
        return FormatHelper.formatCurrencySymbol(sLanguage, isoCurrencyCode, formatPattern);
    }

    public static String getCurrencySymbol(String isoCountryCode, String isoCurrencyCode, String formatPattern) {
        return FormatHelper.formatCurrencySymbol(isoCountryCode, isoCurrencyCode, formatPattern);
    }

    public static String getEditableCurrency(String currencyId, int systemCurrency) {
        // The two editable-currency overloads map one-to-one onto
        // FormatHelper.formatEditableCurrency overloads with matching arguments.
        return FormatHelper.formatEditableCurrency(currencyId, systemCurrency);
    }

    public static String getEditableCurrency(String isoCountryCode, int liquidationAmount, int rate, boolean shouldHideNumberKerning) {
        return FormatHelper.formatEditableCurrency(isoCountryCode, liquidationAmount, rate, shouldHideNumberKerning);
    }

    /**
     *  日期时间模板。
     */
    public static final IDateTemplate DATE_TEMPLATE_1 = new DateTemplates.DateTemplate1();

    /**
     * Still built at class load like every other template, so existing references keep working;
     * its DateTemplates pattern table uses a 12-hour clock only for English.
     */
    @Deprecated
    public static final IDateTemplate DATE_TEMPLATE_2 = new DateTemplates.DateTemplate2();

    public static final IDateTemplate DATE_TEMPLATE_3 = new DateTemplates.DateTemplate3();

    public static final IDateTemplate DATE_TEMPLATE_4 = new DateTemplates.DateTemplate4();

    public static final IDateTemplate DATE_TEMPLATE_5 = new DateTemplates.DateTemplate5();

    /**
     * Also built at load; its patterns spell out month names, unlike the numeric layouts of the
     * other date-and-time templates.
     */
    @Deprecated
    public static final IDateTemplate DATE_TEMPLATE_6 = new DateTemplates.DateTemplate6();

    public static final IDateTemplate DATE_TEMPLATE_7 = new DateTemplates.DateTemplate7();

    public static final IDateTemplate DATE_TEMPLATE_8 = new DateTemplates.DateTemplate8();

    public static final IDateTemplate DATE_TEMPLATE_9 = new DateTemplates.DateTemplate9();

    public static final IDateTemplate DATE_TEMPLATE_10 = new DateTemplates.DateTemplate10();

    /**
     * One bit per field from 0x01 to 0x40, so a set of date parts fits in one int mask; for
     * example DATE_HOUR | DATE_MINUTE is 0x30.
     */
    public static final int DATE_YEAR = 0x01;//年
    public static final int DATE_MONTH = 0x02;//月
    public static final int DATE_DAY = 0x04;//日
    public static final int DATE_WEEKDAY = 0x08;//星期
    public static final int DATE_HOUR = 0x10;//时
    public static final int DATE_MINUTE = 0x20;//分
    public static final int DATE_SECOND = 0x40;//秒

    public static String getDate(long systemUTC, IDateTemplate template) {
        // Passes no language or country, so any default choice for those is made inside
        // DateHelper.formatDate.
        return DateHelper.formatDate(systemUTC, template);
    }

    public static String getDateBySeconds(long systemSeconds, IDateTemplate template) {
        // The BySeconds variants take the time as seconds and go to separately named DateHelper
        // methods rather than converting here.
        return DateHelper.formatDateBySeconds(systemSeconds, template);
    }

    public static String getDate(long systemUTC, long timeZoneOffset, IDateTemplate template) {
        // timeZoneOffset is passed through as given; its unit is defined by DateHelper.
        return DateHelper.formatDate(systemUTC, timeZoneOffset, template);
    }

    public static String getDateBySeconds(long systemSeconds, long timeZoneOffset, IDateTemplate template) {
        return DateHelper.formatDateBySeconds(systemSeconds, timeZoneOffset, template);
    }

    public static String getDate(String isoCountryCode, String language, long systemUTC, IDateTemplate template) {
        // The caller supplies the language directly; none of the date methods here read sLanguage.
        return DateHelper.formatDate(isoCountryCode, language, systemUTC, template);
    }

    public static String getDateBySeconds(String isoCountryCode, String language, long systemSeconds, IDateTemplate template) {
        return DateHelper.formatDateBySeconds(isoCountryCode, language, systemSeconds, template);
    }

    public static String getDate(String isoCountryCode, long systemUTC, long timeZoneOffset, IDateTemplate template) {
        // Country code plus explicit offset, with no language argument.
        return DateHelper.formatDate(isoCountryCode, systemUTC, timeZoneOffset, template);
    }

    public static String getDateBySeconds(String isoCountryCode, long systemSeconds, long timeZoneOffset, IDateTemplate template) {
        return DateHelper.formatDateBySeconds(isoCountryCode, systemSeconds, timeZoneOffset, template);
    }

    public static String getTimeZoneID() {
        // The three time-zone ID overloads cover the default zone, a country code, and an explicit
        // TimeZone, each forwarded as is.
        return DateHelper.getTimeZoneId();
    }

    public static String getTimeZoneID(String isoCountryCode) {
        return DateHelper.getTimeZoneId(isoCountryCode);
    }

    public static String getTimeZoneID(TimeZone timeZone) {
        return DateHelper.getTimeZoneId(timeZone);
    }

    public static String getTimeZoneDisplayName() {
        // Display-name overloads follow the same three-way split as the ID overloads.
        return DateHelper.getTimeZoneDisplayName();
    }

    public static String getTimeZoneDisplayName(String isoCountryCode) {
        return DateHelper.getTimeZoneDisplayName(isoCountryCode);
    }

    public static String getTimeZoneDisplayName(TimeZone timeZone) {
        return DateHelper.getTimeZoneDisplayName(timeZone);
    }

    public static int getTimeZoneUtcOffset() {
        // The offset comes back as an int from DateHelper, which defines its unit.
        return DateHelper.getTimeZoneUtcOffset();
    }

    public static int getTimeZoneUtcOffset(String isoCountryCode) {
        return DateHelper.getTimeZoneUtcOffset(isoCountryCode);
    }

    public static int getTimeZoneUtcOffset(TimeZone timeZone) {
        return DateHelper.getTimeZoneUtcOffset(timeZone);
    }

    //*********************************Beginning of Phone Sector***************************************//

    /**
     * 判定电话号是否可用。
     */
    public static boolean verifyPhoneNumber(int regionCode, long nationalNumber) {
        // The two overloads differ only in whether the region is an int or a String; both return
        // PhoneHelper's result directly.
        return PhoneHelper.verifyPhoneNumber(regionCode, nationalNumber);
    }

    public static boolean verifyPhoneNumber(String phoneRegion, long phoneNumber) {
        return PhoneHelper.verifyPhoneNumber(phoneRegion, phoneNumber);
    }

    public static String getRegionCodeForCountryCode(int countryCode) {
        // Maps a numeric country code to a region string through PhoneHelper.
        return PhoneHelper.getRegionCodeForCountryCode(countryCode);
    }

    public static PhoneNumberUtil.PhoneNumberType getNumberType(int regionCode, long nationalNumber) {
        // Returns libphonenumber's PhoneNumberType enum, so callers depend directly on that
        // library's type.
        return PhoneHelper.getNumberType(regionCode, nationalNumber);
    }
}
