/*
 * Checks a CPF number by recomputing its two mod-11 check digits; pureCPF strips dots, hyphens and
 * spaces so its output suits isValidCPF.
 */
package com.didi.payment.creditcard.mealvoucher

object CpfCheckUtils {
    @JvmStatic
    fun isValidCPF(cpf: String): Boolean {
        // Only the first 11 characters are read.
        if (cpf.length < 11) {
            return false
        }
        val nums = IntArray(11)
        for (i in 0 until 11) {
            nums[i] = Character.getNumericValue(cpf[i])
        }

        // 验证第一个校验位
        var sum = 0
        // Weights 100 down to 20 are the usual 10..2 scaled by ten, so sum % 11 already is the
        // digit.
        var weight = 100
        for (i in 0 until 9) {
            sum += nums[i] * weight
            weight -= 10
        }
        var firstCheckDigit = sum % 11
        // A remainder of 10 maps to check digit 0.
        if (firstCheckDigit == 10) {
            firstCheckDigit = 0
        }
        if (firstCheckDigit != nums[9]) {
            return false
        }

        // 验证第二个校验位
        sum = 0
        weight = 110
        for (i in 0 until 10) {
            sum += nums[i] * weight
            weight -= 10
        }
        var secondCheckDigit = sum % 11
        if (secondCheckDigit == 10) {
            secondCheckDigit = 0
        }
        return secondCheckDigit == nums[10]
    }

    @JvmStatic
    fun  pureCPF(input: String): String {
        var cpf = input
        cpf = cpf.replace('.', ' ')
        cpf = cpf.replace("-".toRegex(), "")
        cpf = cpf.replace(" ".toRegex(), "")
        return cpf
    }
}
