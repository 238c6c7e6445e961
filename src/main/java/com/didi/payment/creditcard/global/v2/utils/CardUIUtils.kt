/*
 * Three independent lookups pick the card page's button text resource, card-number hint and title
 * from one SignCardParam. Each lookup checks its cases in a fixed order and returns on the first
 * match. A param that is an update and also carries SPECIAL_RESOURCE_ID gets the special button,
 * and the special title unless pageTitle is set. bankCardType "3" or "2" changes the hint and
 * title only when CardUtils.hitNewTitle is true, and both then use the same string for each type.
 */
package com.didi.payment.creditcard.global.v2.utils

import android.content.Context
import android.text.TextUtils
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.utils.CardUtils

/**
 * 根据给定的 SignCardParam 对象，生成绑卡页面上的标题、按钮和卡号提示文案。
 */
object CardUIUtils {

    /**
     * 特殊资源ID，命中时使用专门的标题和按钮文案。
     */
    const val SPECIAL_RESOURCE_ID = "140"

    /**
     * 根据给定的 SignCardParam 参数，返回相应的按钮文本字符串资源ID。
     *
     * @param signParam 给定的 SignCardParam 参数
     * @return 相应的按钮文本字符串资源ID
     */
    @JvmStatic
    fun getBtnTxtResId(signParam: SignCardParam): Int {
        // Putting the constant on the left means a null resourceId simply fails the match. The
        // special text wins even when the param is an update.
        return if (SPECIAL_RESOURCE_ID == signParam.resourceId) {
            // 如果是 SPECIAL_RESOURCE_ID 对应的资源ID，
            // 直接返回字符串资源。
            R.string.Fintech_Payment_safety_DIqF_hgUo
        } else {
            // 执行其他逻辑，可以是更新卡片或确认卡片
            if (signParam.isUpdateCard()) {
                R.string.one_payment_creditcard_global_update
            } else {
                R.string.one_payment_creditcard_global_btn_confirm
            }
        }
    }

    /**
     * 根据给定的 SignCardParam 对象，返回一个代表卡号提示的字符串。
     *
     * @param context   传入的 Context 对象，用于获取字符串资源
     * @param signParam 给定的 SignCardParam 对象
     * @return 代表卡号提示的字符串
     */
    @JvmStatic
    fun getCardNumHint(context: Context, signParam: SignCardParam?): String {
        // 如果 SignCardParam 对象不为空并且是更新卡片，
        // 则获取卡号并返回隐藏部分数字的格式化字符串。
        if (signParam != null && signParam.isUpdateCard()) {
            val cardNo = signParam.cardNo
            // The masked form needs at least four characters, so a shorter or empty cardNo on an
            // update falls through to cardNumHint and the defaults below. For example,
            // "4111111111111111" becomes three groups of four dots followed by "1111".
            if (cardNo != null && !TextUtils.isEmpty(cardNo) && cardNo.length >= 4) {
                // 生成隐藏部分数字的格式化字符串
                return String.format("\u00B7\u00B7\u00B7\u00B7 \u00B7\u00B7\u00B7\u00B7 \u00B7\u00B7\u00B7\u00B7 %s", cardNo.substring(cardNo.length - 4))
            }
        }
        // 如果 SignCardParam 对象中已经设置了cardNumHint，则直接返回该字符串。
        return if (!TextUtils.isEmpty(signParam?.cardNumHint)) {
            signParam?.cardNumHint ?: "" // 使用可选类型的默认值
        } else {
            // 否则，获取卡片标题并根据情况返回不同的提示字符串。
            // 检查是否命中新的标题，如果是则返回相应的标题文本。
            if (CardUtils.hitNewTitle(signParam)) {
                // A null signParam, or a bankCardType other than "3" or "2", takes the else
                // branch, which gives the same default tip as the non-new-title path.
                when (signParam?.bankCardType) {
                    "3" -> context.getString(R.string.Fintech_Payment_Promotion_FZpT_YDTz)
                    "2" -> context.getString(R.string.Fintech_Payment_Promotion_ppYc_gOcs)
                    else -> context.getString(R.string.one_payment_creditcard_global_opt_cardno_tip_v2)
                }
            } else {
                context.getString(R.string.one_payment_creditcard_global_opt_cardno_tip_v2)
            }
        }
    }

    /**
     * 根据给定的 SignCardParam 对象，返回相应的标题字符串。
     *
     * @param context   传入的 Context 对象，用于获取字符串资源
     * @param signParam 给定的 SignCardParam 对象
     * @return 相应的标题字符串
     */
    @JvmStatic
    fun getTitleTxt(context: Context, signParam: SignCardParam): String? {
        // A non-empty pageTitle overrides everything below, including SPECIAL_RESOURCE_ID and the
        // update title.
        return when {
            // 如果 SignCardParam 对象中的 pageTitle 不为空，则直接返回该字段的值。
            !TextUtils.isEmpty(signParam.pageTitle) -> signParam.pageTitle
            // 如果 resourceId 与 SPECIAL_RESOURCE_ID 相匹配，则返回特定的标题字符串。
            SPECIAL_RESOURCE_ID == signParam.resourceId -> context.getString(R.string.Fintech_Payment_safety_NBaH_HBSI)
            // 如果命中了新的标题，则根据 bankCardType 返回相应的标题字符串。
            CardUtils.hitNewTitle(signParam)
                    && (signParam.bankCardType == "3" || signParam.bankCardType == "2") -> {
                // The guard above already limits bankCardType to "3" or "2", so else here means
                // "2".
                when (signParam.bankCardType) {
                    "3" -> context.getString(R.string.Fintech_Payment_Promotion_FZpT_YDTz)
                    else -> context.getString(R.string.Fintech_Payment_Promotion_ppYc_gOcs)
                }
            }
            // 如果是更新卡片，则返回更新卡片的标题字符串。
            signParam.isUpdateCard() -> context.getString(R.string.one_payment_creditcard_global_update_card)
            else -> {
                // 否则，返回默认的标题字符串。
                context.getString(R.string.one_payment_creditcard_global_title)
            }
        }
    }
}
