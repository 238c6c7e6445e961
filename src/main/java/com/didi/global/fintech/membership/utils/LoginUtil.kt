/*
 * Holds login constants, shared mutable country and phone globals, and standalone CPF, CURP, name
 * and password checks and formatters. The country globals are set once when the top-level
 * properties initialize, in declaration order. The list comes from JSON, the current country from
 * the default area, and length, calling code and area are derived from that country.
 */
package com.didi.global.fintech.membership.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.sdk.util.MD5
import java.util.concurrent.atomic.AtomicBoolean

internal const val CAPTCHA_CODE_LENGTH = 4
internal const val SP_NAT_FLAG_BASE_URL = "sp_nat_flag_base_url"
internal const val SMS_CODE_LENGTH = 6
const val PASSWORD_MIN_LENGTH = 8
const val PASSWORD_MAX_LENGTH = 16
internal const val MEMBERSHIP_COUNTRY_AREA = "membership_country_area"
internal const val MEMBERSHIP_COUNTRY_CODE = "membership_country_code"
internal const val MEMBERSHIP_PHONE_NUMBER = "membership_phone_number"
internal const val MEMBERSHIP_CACHED_PHONE_NUMBER = "membership_temp_phone_number"
internal const val MEMBERSHIP_FUID = "membership_fuid"
internal const val MEMBERSHIP_FINTECH_TOKEN = "membership_fintech_token"

//全局MD5值
var cachedMD5: String = MD5.toMD5("default_nat_md5_1234567890")

//全局国家数据列表
var cachedCountryList: List<CountryListResp.CountryData> =
    CountryManager.loadCountryListFromJson(Membership.getApplicationContext())

//全局当前国家数据
var cachedCurCountryData: CountryListResp.CountryData? =
    CountryManager.getCountryDataByArea(CountryManager.getDefaultArea())

//全局当前电话长度
var PHONE_NUMBER_MIN_LENGTH =
    cachedCurCountryData?.cellFormat?.trim()?.replace(" ", "")?.length ?: 4

//全局当前国家码
var cachedCountryCode =
    if (cachedCurCountryData != null) cachedCurCountryData!!.callingCode else null
//全局当前国家标识区域
var cachedCountryArea =
    if (cachedCurCountryData != null) cachedCurCountryData!!.area else null


// 便捷登录页 手机号
var nativeLoginCell: String = ""

// 便捷登录页 国家区号
var nativeLoginCountryCode: String? = cachedCountryCode


// 查询密码流程 手机号
var retrieveCell: String? = ""

// 查询密码流程 国家区号
var retrieveCountryCode: String? = cachedCountryCode

//SIM申诉手机号
var appealCell: String? = null
//SIM申诉国家区号
var appealCountryCode: String? = null

// 修改手机号 手机号
var cellChangePhoneNo: String? = null

// 修改手机号 国家区号
var cellChangeCountryCode: String? = null

// 忘记密码 (登录页) 国家区号
var forgetPwdLoggedOutCountryCode: String? = null

// 忘记密码 (登录页) 手机号
var forgetPwdLoggedOutCell: String? = null

/**
 * Each call creates its own flag. compareAndSet lets only the first call of the returned lambda
 * run action, even across threads, and later calls do nothing.
 */
fun runOnce(action: () -> Unit): () -> Unit {
    val ab = AtomicBoolean(false)
    return {
        if (ab.compareAndSet(false, true)) {
            action.invoke()
        }
    }
}

fun isValidCPF(cpf: String): Boolean {
    if (cpf.isBlank()) {
        return false
    }

    // 检查字符串长度是否为11
    if (cpf.length != 11) {
        return false
    }

    // 将CPF号码转换为整数数组
    val cpfArray = IntArray(11)
    for (i in 0..10) {
        cpfArray[i] = Character.getNumericValue(cpf[i])
    }

    // 计算第一位校验位
    var sum = 0
    // Weights 100 down to 20 are the usual 10..2 times ten, and 10*sum mod 11 equals 11 minus (sum
    // mod 11). For example, a plain sum of 162 becomes 1620, and 1620 % 11 = 3, which equals 11 -
    // 162 % 11.
    var weight = 100
    for (i in 0..8) {
        sum += cpfArray[i] * weight
        weight -= 10
    }
    var remainder = sum % 11
    val firstCheckDigit = if (remainder == 10) 0 else remainder

    // 判断第一位校验位是否正确
    if (cpfArray[9] != firstCheckDigit) {
        return false
    }

    // 计算第二位校验位
    sum = 0
    // The second digit weights the first ten digits, including the check digit just verified.
    weight = 110
    for (i in 0..9) {
        sum += cpfArray[i] * weight
        weight -= 10
    }
    remainder = sum % 11
    val secondCheckDigit = if (remainder == 10) 0 else remainder

    // 判断第二位校验位是否正确
    return cpfArray[10] == secondCheckDigit
}

fun isValidCURP(curp: String): Boolean {
    // Requires exactly 18 uppercase characters: four letters, YYMMDD with month 01-12 and day
    // 01-31, H or M, a listed two-letter code, three letters, a letter or digit, then a digit.
    val regex =
        "^[A-Z]{4}(([0-9][0-9])([0][1-9]|[1][0-2])([0][1-9]|[12][0-9]|3[01]))(M|H)(AS|BS|CL|CS|DF|GT|HG|MC|MS|NL|PL|QR|SL|TC|TL|YN|NE|BC|CC|CM|CH|DG|GR|JC|MN|NT|OC|QT|SP|SR|TS|VZ|ZS)[A-Z]{3}([A-Z]|[0-9])[0-9]$"
    return curp.matches(Regex(regex))
}

fun isValidName(name: String): Boolean {
    // Needs at least two words of two or more letters, separated by single whitespace characters.
    // "Ab Cd" passes, but "A Bc" fails.
    val regex = "^[\\p{L}]{2,}\\s[\\p{L}]{2,}(\\s[\\p{L}]{2,})*\$"
    return name.matches(regex.toRegex())
}

fun isValidPassword(password: String): Boolean {
    // Accepts 8 to 16 characters that mix at least two of letters, digits and other symbols:
    // "abcdefg1" passes and "abcdefgh" fails. These bounds are written into the pattern itself.
    val regex =
        "^(?:(?=.*[A-Za-z])(?=.*\\d)|(?=.*[A-Za-z])(?=.*[^A-Za-z0-9])|(?=.*\\d)(?=.*[^A-Za-z0-9])).{8,16}\$"
    return password.matches(regex.toRegex())
}

fun stringToBitmap(string: String?): Bitmap? {
    return try {
        // Invalid Base64 throws, so the catch returns null. decodeByteArray gives null for bytes
        // that are not an image.
        val bytes: ByteArray = Base64.decode(string, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun toNormalCPF(cpf: String?): String {
    if (cpf.isNullOrEmpty()) return ""
    val pattern = Regex("[^0-9]")
    return cpf.replace(pattern, "")
}

fun toSpecialCPF(cpf: String?): String {
    if (cpf.isNullOrEmpty()) return ""
    var normalCPF = toNormalCPF(cpf)
    var sb = StringBuffer()
    var index = 0;
    // Puts dots before positions 3 and 6 and a dash before position 9, so "123.456.789-09" becomes
    // "123.456.789-09" again after stripping. Shorter input gets only the separators it reaches.
    for (char in normalCPF) {
        if (index == 3 || index == 6) {
            sb.append('.')
        }
        if (index == 9) {
            sb.append('-')
        }
        sb.append(char)
        index++
    }
    return sb.toString()
}
