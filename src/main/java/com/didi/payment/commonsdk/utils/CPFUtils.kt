@file:JvmName("CPFUtils")

package com.didi.payment.commonsdk.utils

import com.didi.global.fintech.membership.utils.isValidCPF as isValidPlainCPF
import com.didi.global.fintech.membership.utils.toNormalCPF
import com.didi.global.fintech.membership.utils.toSpecialCPF

/** The CPF's digits alone: "123.456.789-09" gives "12345678909". */
fun String.removeCPFSpecialChar(): String = toNormalCPF(this)

/** Whether the text, with or without its separators, is a CPF whose check digits hold. */
fun String.isValidCPF(): Boolean = isValidPlainCPF(removeCPFSpecialChar())

/** The CPF written with its separators: "12345678909" gives "123.456.789-09". */
fun String.formatCPF(): String = toSpecialCPF(this)
