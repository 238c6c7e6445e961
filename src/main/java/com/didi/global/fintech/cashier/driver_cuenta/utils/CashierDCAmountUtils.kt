/*
 * Turns a typed amount string into whole cents and checks it against a range given in cents;
 * validateAmount relies on convertAmountToCent, so parsing and limits share one unit.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

/**
 * 金额处理工具类
 */
object CashierDCAmountUtils {

    /**
     * 将输入字符串（元）转为分
     * 兼容输入格式如 "123", "123.", "123.4", "123.45"
     */
    fun convertAmountToCent(amount: String): Long {
        if (amount.isEmpty()) {
            return 0
        }
        val parts = amount.split(".")
        val integerPart = parts[0].toLongOrNull() ?: 0L
        if (parts.size == 1) {
            return integerPart * 100
        }
        
        val decimal = parts[1]
        // One fraction digit counts as tenths, so 123.4 becomes 12300 + 40 = 12340. With two or
        // more digits only the first two are kept, so 123.456 gives 12345, truncated rather than
        // rounded.
        val remainder = when {
            decimal.isEmpty() -> 0L
            decimal.length == 1 -> (decimal.toLongOrNull() ?: 0L) * 10
            else -> decimal.substring(0, minOf(2, decimal.length)).toLongOrNull() ?: 0L
        }
        return integerPart * 100 + remainder
    }
    
    /**
     * 校验金额是否在范围内
     * 
     * @param amount 输入金额（字符串）
     * @param minAmount 最小金额（分）
     * @param maxAmount 最大金额（分）
     * @return 金额大于0且在 [minAmount, maxAmount] 范围内时返回 true
     */
    fun validateAmount(amount: String, minAmount: Long, maxAmount: Long): Boolean {
        val cent = convertAmountToCent(amount)
        // cent > 0 rejects zero even when minAmount is 0 or negative, and unparsable text converts
        // to 0, so it also fails.
        return cent > 0 && cent >= minAmount && cent <= maxAmount
    }
}
