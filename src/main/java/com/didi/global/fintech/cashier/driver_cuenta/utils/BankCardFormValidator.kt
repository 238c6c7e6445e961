/*
 * Holds one rule per field of the bank-card form and applies it in two stages. While the user
 * types, applyRuleToInput sets the keyboard type and input filters, which already cap the length
 * and, for names, the characters. validate later checks the finished text against the same rule's
 * length and pattern, and ALL_RULES looks up a rule by FieldId. The CLABE confirmation goes
 * through validateClabeConfirm, which runs the shared format checks first and only then compares
 * it with the first entry.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

import android.text.InputFilter
import android.text.InputType
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.widget.CashierDCFormInputView
import com.didi.global.fintech.cashier.driver_cuenta.widget.NameInputFilter

/**
 * 银行卡表单验证器，用于校验输入框内容和过滤输入
 *
 * 为每个表单字段定义验证规则（FieldRule）
 *
 * 验证规则包括：
 * - 输入类型（inputType）：控制软键盘类型
 * - 输入过滤器（inputFilters）：过滤输入内容
 * - 输入校验规则（FieldRule）：长度校验、正则校验等
 *
 * 使用方式：
 * 1. 使用预定义的规则常量：BankCardFormValidator.NAME_RULE 等
 * 2. 或自定义规则：创建 FieldRule 并传入配置
 */
object BankCardFormValidator {
    
    /**
     * 字段ID（静态常量，用于区分不同的字段类型）
     */
    enum class FieldId {
        NAME,           // 收款人名字
        ADDRESS,        // 银行卡关联地址
        CLABE,          // CLABE 号码
        CLABE_CONFIRM,  // CLABE 确认输入
        SMS_CODE        // 短信验证码
    }
    
    /**
     * 验证结果
     */
    sealed class ValidationResult {
        /**
         * 验证通过
         */
        object Valid : ValidationResult()
        
        /**
         * 验证失败，包含错误信息资源ID
         */
        data class Error(val errorResId: Int) : ValidationResult()
    }
    
    /**
     * 字段验证规则定义
     *
     * @property fieldId 字段ID（静态常量）
     * @property minLength 最小长度（0表示不限制）
     * @property maxLength 最大长度（Int.MAX_VALUE表示不限制）
     * @property exactLength 精确长度（null表示不限制）
     * @property pattern 正则验证规则（null表示不需要正则验证）
     * @property errorResId 验证失败时显示的错误信息资源ID
     * @property inputType 输入类型（控制软键盘类型，使用 InputType 常量）
     * @property inputFilters 输入过滤器列表
     */
    data class FieldRule(
        val fieldId: FieldId,
        val minLength: Int = 0,
        val maxLength: Int = Int.MAX_VALUE,
        val exactLength: Int? = null,
        val pattern: Regex? = null,
        val errorResId: Int,
        val inputType: Int = InputType.TYPE_CLASS_TEXT,
        val inputFilters: Array<InputFilter> = emptyArray()
    )
    
    /**
     * 应用输入规则到输入框
     *
     * 设置输入类型（控制软键盘）和输入过滤器
     *
     * @param inputView 输入框视图
     * @param rule 输入规则（包含 inputType 和 inputFilters）
     */
    fun applyRuleToInput(inputView: CashierDCFormInputView, rule: FieldRule) {
        // 设置输入类型（控制软键盘）
        inputView.getEditText().inputType = rule.inputType
        
        // 设置输入过滤器
        if (rule.inputFilters.isNotEmpty()) {
            // Only reached when the rule carries filters, so a rule with an empty array leaves
            // whatever filters the view already had, while the input type is always overwritten.
            inputView.setInputFilters(rule.inputFilters)
        }
    }
    
    /**
     * 收款人名字验证规则
     *
     * 名字格式要求：
     * - 长度：最少3个字符，最多70个字符
     * - 字符：只允许数字、字母和空格（包括带重音符号的字母）
     */
    val NAME_RULE = FieldRule(
        fieldId = FieldId.NAME,
        minLength = 3,
        maxLength = 70,
        pattern = Regex("^[a-zA-Z0-9áéíóúÁÉÍÓÚñÑüÜ\\s]+$"),  // 只允许数字、字母和空格
        errorResId = R.string.Fintech_Payment_Withdrawal_ldnH_ksVh,
        inputType = InputType.TYPE_CLASS_TEXT,
        inputFilters = arrayOf(NameInputFilter(), InputFilter.LengthFilter(70))
    )
    
    /**
     * 银行卡关联地址验证规则
     *
     * 地址格式要求：
     * - 长度：最少10个字符，最多150个字符
     */
    val ADDRESS_RULE = FieldRule(
        fieldId = FieldId.ADDRESS,
        minLength = 10,
        maxLength = 150,
        errorResId = R.string.Fintech_Payment_Withdrawal_wsqS_yzET,
        inputType = InputType.TYPE_CLASS_TEXT,
        inputFilters = arrayOf(InputFilter.LengthFilter(150))
    )
    
    /**
     * CLABE 验证规则
     *
     * 输入时：数字键盘
     * 输入后：必须是18位数字
     */
    val CLABE_RULE = FieldRule(
        fieldId = FieldId.CLABE,
        exactLength = 18,
        pattern = Regex("^\\d{18}$"),
        errorResId = R.string.Fintech_Payment_Withdrawal_wjSr_CeCt,
        inputType = InputType.TYPE_CLASS_NUMBER,
        inputFilters = arrayOf(InputFilter.LengthFilter(18))
    )
    
    /**
     * CLABE 确认验证规则
     *
     * 输入时：数字键盘
     * 输入后：必须是18位数字，且需要与 CLABE 一致（需要传入 clabe 参数进行校验）
     */
    val CLABE_CONFIRM_RULE = FieldRule(
        fieldId = FieldId.CLABE_CONFIRM,
        exactLength = 18,
        pattern = Regex("^\\d{18}$"),
        errorResId = R.string.Fintech_Payment_Withdrawal_wjSr_CeCt,
        inputType = InputType.TYPE_CLASS_NUMBER,
        inputFilters = arrayOf(InputFilter.LengthFilter(18))
    )
    
    /**
     * 短信验证码验证规则
     *
     * 输入时：数字键盘
     * 输入后：必须是6位数字
     */
    val SMS_CODE_RULE = FieldRule(
        fieldId = FieldId.SMS_CODE,
        exactLength = 6,
        pattern = Regex("^\\d{6}$"),
        errorResId = R.string.Fintech_Payment_Withdrawal_ozsT_SJIO,
        inputType = InputType.TYPE_CLASS_NUMBER,
        inputFilters = arrayOf(InputFilter.LengthFilter(6))
    )
    
    /**
     * 所有规则的映射（用于根据 fieldId 获取规则）
     */
    val ALL_RULES = mapOf(
        FieldId.NAME to NAME_RULE,
        FieldId.ADDRESS to ADDRESS_RULE,
        FieldId.CLABE to CLABE_RULE,
        FieldId.CLABE_CONFIRM to CLABE_CONFIRM_RULE,
        FieldId.SMS_CODE to SMS_CODE_RULE
    )
    
    /**
     * 统一的校验方法
     *
     * @param text 要校验的文本
     * @param rule 验证规则
     * @return ValidationResult 验证结果
     */
    fun validate(text: String, rule: FieldRule): ValidationResult {
        // 检查长度规则
        if (text.isEmpty()) {
            // Empty text always fails, even for a rule with minLength 0 and no pattern. Every
            // failure in this method reports the rule's single errorResId, so callers cannot tell
            // which check failed.
            return ValidationResult.Error(rule.errorResId)
        }
        
        // 检查精确长度
        if (rule.exactLength != null && text.length != rule.exactLength) {
            // Checked before the range and the pattern, so for CLABE_RULE the text 12345 fails
            // here on length 5 versus 18 before the digit pattern runs.
            return ValidationResult.Error(rule.errorResId)
        }
        
        // 检查长度范围
        if (rule.minLength > 0 && text.length < rule.minLength) {
            // A minLength of 0 means no lower bound; for NAME_RULE, the text ab (length 2) fails
            // here.
            return ValidationResult.Error(rule.errorResId)
        }
        // Int.MAX_VALUE is the no-limit marker, so only rules that set maxLength, such as
        // ADDRESS_RULE with 150, are checked here.
        if (rule.maxLength < Int.MAX_VALUE && text.length > rule.maxLength) {
            return ValidationResult.Error(rule.errorResId)
        }
        
        // 检查正则验证
        if (rule.pattern != null && !rule.pattern.matches(text)) {
            // Runs last. For NAME_RULE, a name such as Ana-María passes the length checks but
            // fails here because the hyphen is not in the allowed set.
            return ValidationResult.Error(rule.errorResId)
        }
        
        return ValidationResult.Valid
    }
    
    /**
     * 校验 CLABE 确认（特殊校验，需要传入 CLABE 进行对比）
     *
     * @param clabeConfirm CLABE 确认输入
     * @param clabe CLABE 输入
     * @return ValidationResult 验证结果
     */
    fun validateClabeConfirm(clabeConfirm: String, clabe: String): ValidationResult {
        // 先校验基本格式
        val basicValidation = validate(clabeConfirm, CLABE_CONFIRM_RULE)
        // A format failure is returned as it is, so an incomplete confirmation is reported as a
        // format problem rather than as a mismatch.
        if (basicValidation is ValidationResult.Error) {
            return basicValidation
        }
        
        // 校验是否一致
        if (clabeConfirm != clabe) {
            // The comparison is exact, with no trimming. Because the confirmation has already
            // passed the 18-digit check, a match also implies that clabe is 18 digits, and a
            // mismatch gets its own error resource.
            return ValidationResult.Error(R.string.Fintech_Payment_Withdrawal_XRpW_ELlI)
        }
        
        return ValidationResult.Valid
    }
    
}
