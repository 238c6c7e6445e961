/*
 * Converts whole-number money amounts with exact BigDecimal arithmetic and renders amounts as
 * grouped decimal strings. Each float-rate overload turns the rate into decimal text and hands it
 * to its String twin, and every multiply, divide and scale result is rounded to a whole number
 * with the caller's RoundingMode. currencyValueOf reads a decimal string and scales it by the
 * factor from currencyFindRate, which is 100 for any id. The formatting methods keep no state and
 * build a new DecimalFormat on each call.
 */
package com.didi.localization;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 货币金额的算术与格式化工具。
 */
public class CurrencyUtils {

    /**
     * 金额乘以系数，按 {@code mode} 取整。
     * param {@code  systemCurrency}: amount
     * param {@code  rate}: conversion factor
     */
    public static long currencyMultiply(long systemCurrency, float rate, RoundingMode mode) {
        // String.valueOf gives the float's shortest decimal text, so 0.1f becomes "0.1" rather
        // than its long binary expansion, and the result matches what the String overload gives
        // for the same digits.
        return currencyMultiply(systemCurrency, String.valueOf(rate), mode);
    }

    public static long currencyMultiply(long systemCurrency, String rate, RoundingMode mode) {
        BigDecimal systemRate = BigDecimal.valueOf(systemCurrency);
        BigDecimal currencyRate = new BigDecimal(rate);
        BigDecimal discountRate = systemRate.multiply(currencyRate);
        // Example: 1234 times "0.85" is 1048.90, and setScale(0, HALF_UP) gives 1049. A rate that
        // is not numeric text throws NumberFormatException when the BigDecimal is built.
        return discountRate.setScale(0, mode).longValue();
    }

    public static long currencyDivide(long systemCurrency, float rate, RoundingMode mode) throws ArithmeticException {
        return currencyDivide(systemCurrency, String.valueOf(rate), mode);
    }

    public static long currencyDivide(long systemCurrency, String rate, RoundingMode mode) throws ArithmeticException {
        BigDecimal systemRate = BigDecimal.valueOf(systemCurrency);
        BigDecimal currencyRate = new BigDecimal(rate);
        // The division rounds straight to scale 0, so 1000 divided by "3" with HALF_UP gives 333;
        // a zero rate throws ArithmeticException here.
        BigDecimal discountRate = systemRate.divide(currencyRate, 0, mode);
        return discountRate.longValue();
    }

    public static long currencyValueOf(String paramCurrencyId, String valueOf, RoundingMode mode) {
        BigDecimal fenValue = new BigDecimal(valueOf);
        int systemCurrencyRate = currencyFindRate(paramCurrencyId);
        BigDecimal discountRate = fenValue.multiply(BigDecimal.valueOf(systemCurrencyRate));
        // Example: "12.345" times 100 is 1234.500, which HALF_UP rounds to 1235.
        return discountRate.setScale(0, mode).longValue();
    }

    public static int currencyFindRate(String currencyId) {
        int rate = 100;
        // A null id throws NullPointerException in this string switch; every listed id and the
        // default branch alike set 100, so an unknown id still scales by 100.
        switch (currencyId) {
            case Localization.CURRENCY_ID_CNY:
            case Localization.CURRENCY_ID_USD:
            case Localization.CURRENCY_ID_MXN:
            case Localization.CURRENCY_ID_AUD:
            case Localization.CURRENCY_ID_BRL:
                rate = 100;
                break;
            default:
                rate = 100;
                break;
        }
        return rate;
    }

    /**
     * @return double 保留两位小数点
     */
    public static String formatMoney(double money) {
        // 例如888888888，保留两位小数：888,888,888.00
        DecimalFormat df = new DecimalFormat(",##0.00");
        // The symbols come from the default format locale, and DecimalFormat rounds HALF_EVEN by
        // default, so 0.125 prints as "0.12" and 1234.5 as "1,234.50".
        return df.format(money);
    }

    /**
     * @return int 不保留小数点
     */
    public static String formatMoney(int money) {
        // 例如888888888：888,888,888
        DecimalFormat df = new DecimalFormat(",##0");
        return df.format(money);
    }

    public static String formatCOPMoney(int money) {
        // Symbols start from the default locale and only the grouping separator is replaced, so
        // 1234567 prints as "1.234.567".
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator('.');
        DecimalFormat df = new DecimalFormat(",##0", dfs);
        return df.format(money);
    }

    /**
     * 葡萄牙格式化，例如 1,00
     */
    public static String formatPortugueseMoney(double money) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
        // German symbols make the comma the decimal separator, and this pattern has no grouping,
        // so 8888 prints as "8888,00".
        df.applyPattern("#0.00");
        return df.format(money);
    }

    /**
     * 葡萄牙格式化 带千分位，例如 8888 成 8.888,00
     */
    public static String formatPortugueseMoneyWithThousands(double money) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
        // Same German symbols with grouping added, giving a dot every three digits.
        df.applyPattern(",##0.00");
        return df.format(money);
    }

    public static long currencyAdd(long a, long b) {
        // Plain long arithmetic, which wraps around on overflow without any exception.
        return a + b;
    }

    public static long currencySubtract(long a, long b) {
        return a - b;
    }
}
