/*
 * Builds and sends analytics events for the cashier's account-detail, bank-account-management,
 * edit-account, primary-account and withdrawal screens, each through CashierOmegaSDK.trackEvent
 * with a fixed event id. Each track method fills a fresh LinkedHashMap of parameters, so keys
 * reach the SDK in insertion order, and the object keeps no state between calls. Account lists go
 * through two steps before sending: AccountState or BindCardInfo items are first mapped to
 * AccountListItem flags (0/1 ints), then serialized to a JSON array string. Channel or bank
 * identifiers are normalized by convertToBankCode wherever a bank_code or withdrawal_method value
 * is reported.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ut

import android.text.TextUtils
import androidx.annotation.RestrictTo
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_NORMAL
import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_UNBIND
import com.didi.global.fintech.cashier.driver_cuenta.model.AccountState
import com.didi.global.fintech.cashier.driver_cuenta.resp.BindCardInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The object is stateless; the nested objects only hold string and int constants that callers pass
 * into the track methods as parameter values.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CashierDriverCuentaUT {

    /**
     * These are the only two normalized values convertToBankCode produces; any other input is
     * passed through unchanged.
     */
    object BankCode {
        const val CITI = "citi"    // Citi 银行
        const val CUENTA = "cuenta"  // Cuenta 银行
    }

    // ==================== 通用常量 ====================
    
    /**
     * resource_id 枚举值常量
     */
    object ResourceId {
        // 司机主页 定位卡片
        const val DRIVER_INCOME_PAGE = "driver_income_page"
        // cuenta 详情页
        const val CUENTA_DETAIL = "cuenta_detail"
        // 银行账户详情弹窗
        const val BANK_DETAIL = "bank_detail"
        // 提现订单页
        const val WITHDRAW_ORDER_PAGE = "withdraw_order_page"
        // 银行账户列表页
        const val BANK_ACCOUNT = "bank_account"
        // 提现切换支付方式列表页
        const val WITHDRAWAL_PAGE = "withdrawal_page"
        // 提现切换支付方式列表页(新)
        const val WITHDRAWAL_SWITCH_PAYMENT_METHOD = "withdrawal_switch_payment_method"
        // Cuenta 开户成功页
        const val CUENTA_OPEN_SUCCESS = "cuenta_open_success"
        // Cuenta 开户回调成功页
        const val CUENTA_CALLBACK_SUCCESS = "cuenta_callback_success"
        // 提现去支付方式管理
        const val WITHDRAW_PAGE = "withdraw_page"
    }
    
    /**
     * button_name 枚举值常量
     */
    object ButtonName {
        // 详情页前往 cuenta 提款
        const val GO_TO_CUENTA = "go_to_cuenta"
        // 底部长按钮提交
        const val BOTTOM_SUBMIT = "bottom_submit"
        // 顶部notice区域提交，长按钮提交
        const val WITHDRAW_SUBMIT = "withdraw_submit"
        // 手续费说明
        const val FEE_EXPLAIN = "fee_explain"
        // 设为主要账户
        const val SET_PRIMARY_ACCOUNT = "set_primary_account"
        // 提款按钮
        const val PAYMENT = "payment"
        // 取消设为主要
        const val CANCEL_SET_PRIMARY = "cancel_set_primary"
        // 设置为主要
        const val SET = "set"
        // 激活按钮
        const val ACTIVE = "active"
        // 设为主要账户指南
        const val PRIMARY_ACCOUNT_INSTRUCTIONS = "primary_account_instructions"
        /**
         * 提现切换支付方式列表更新按钮 resource_id: withdrawal_page
         */
        const val UPDATE = "update"
        /**
         * 切换按钮 resource_id: withdrawal_page
         */
        const val SWITCH_WITHDRAW_METHOD = "switch_wtihdraw_methoed"
        /**
         * 关闭 （有确认提示弹窗）
         */
        const val CLOSE = "close"
        /**
         * 确定按钮，弹窗上
         */
        const val CONFIRM = "confirm"
        /**
         * 拒绝
         */
        const val REJECT = "reject"
        /**
         * 全部，筛选
         */
        const val ALL = "all"
        /**
         * 切换账户的修改按钮
         */
        const val EDIT = "edit"
    }

    /**
     * Sent as page_type by trackBankAccountManagementCk; the method accepts any string, so these
     * constants are the intended values and nothing enforces them.
     */
    object PageType {
        /**
         * 普通用户
         */
        const val NORMAL = "normal"
        /**
         * 银行设置
         */
        const val SET = "set"
    }

    /**
     * Used as the edit_type value shared by all the edit-bank-account click, show, result and
     * confirm-popup events, so one edit flow reports the same type across its events.
     */
    object EditType {
        /**
         * 添加
         */
        const val ADD = "add"
        /**
         * 更新
         */
        const val UPDATE = "update"
    }

    /**
     * Reported as withdrawal_result by trackWithdrawResultSw; of these codes, only SUCCESS (3)
     * marks a completed withdrawal, while FAILED and BOUNCED are the two unsuccessful end states.
     */
    object WithdrawalResult {
        // 1-已发起
        const val INITIATED = 1
        // 2-已提交银行
        const val SUBMIT_BANK = 2
        // 3-已提现，代表成功
        const val SUCCESS = 3
        // 4-失败
        const val FAILED = 4
        // 5-驳回
        const val BOUNCED = 5
    }

    /**
     * Event ids follow the method docs: the _ck ids go with button clicks, the _sw ids with page
     * or popup shows, and the _bt ids with operation results; each is used by exactly one track
     * method.
     */
    const val EVENT_ID_ACCOUNT_DETAIL_CK: String = "fin_gppay_account_detail_ck"
    const val EVENT_ID_ACCOUNT_DETAIL_SW: String = "fin_gppay_account_detail_sw"
    const val EVENT_ID_BANK_ACCOUNT_MANAGEMENT_CK: String = "fin_gppay_bank_account_management_ck"
    const val EVENT_ID_BANK_ACCOUNT_MANAGEMENT_SW: String = "fin_gppay_bank_account_management_sw"
    const val EVENT_ID_CUENTA_ACTIVE_ANTI_CHEAT_BT: String = "fin_gppay_cuenta_active_anti_cheat_bt"
    const val EVENT_ID_EDIT_BANK_ACCOUNT_BT: String = "fin_gppay_edit_bank_account_bt"
    const val EVENT_ID_EDIT_BANK_ACCOUNT_CK: String = "fin_gppay_edit_bank_account_ck"
    const val EVENT_ID_EDIT_BANK_ACCOUNT_CONFIRM_POPUP_CK: String = "fin_gppay_edit_bank_account_confirm_popup_ck"
    const val EVENT_ID_EDIT_BANK_ACCOUNT_CONFIRM_POPUP_SW: String = "fin_gppay_edit_bank_account_confirm_popup_sw"
    const val EVENT_ID_EDIT_BANK_ACCOUNT_SW: String = "fin_gppay_edit_bank_account_sw"
    const val EVENT_ID_SET_PRIMARY_BT: String = "fin_gppay_set_primary_bt"
    const val EVENT_ID_SWITCH_WITHDRAW_ACCOUNT_POPUP_CK: String = "fin_gppay_switch_withdraw_account_popup_ck"
    const val EVENT_ID_SWITCH_WITHDRAW_ACCOUNT_POPUP_SW: String = "fin_gppay_switch_withdraw_account_popup_sw"
    const val EVENT_ID_WITHDRAW_CONFIRM_BUBBLE_CK: String = "fin_gppay_withdraw_confirm_bubble_ck"
    const val EVENT_ID_WITHDRAW_CONFIRM_CK: String = "fin_gppay_withdraw_confirm_ck"
    const val EVENT_ID_WITHDRAW_CONFIRM_POPUP_BT: String = "fin_gppay_withdraw_confirm_popup_bt"
    const val EVENT_ID_WITHDRAW_CONFIRM_POPUP_CK: String = "fin_gppay_withdraw_confirm_popup_ck"
    const val EVENT_ID_WITHDRAW_CONFIRM_POPUP_SW: String = "fin_gppay_withdraw_confirm_popup_sw"
    const val EVENT_ID_WITHDRAW_CONFIRM_SW: String = "fin_gppay_withdraw_confirm_sw"
    const val EVENT_ID_WITHDRAW_RESULT_CK: String = "fin_gppay_withdraw_result_ck"
    const val EVENT_ID_WITHDRAW_RESULT_SW: String = "fin_gppay_withdraw_result_sw"

    /**
     * 账户列表项数据类
     */
    data class AccountListItem(
        // 通道映射，需要通过 convertToBankCode 转换
        val channelId: String? = null,
        // 是否激活：0-未激活，1-已激活
        val isActivate: Int = 0,
        // 是否主要账户：0-否，1-是
        val isPrimaryAccount: Int = 0,
        // 异常原因（可空）
        val errorReason: String? = null,
        // 是否选中（用于提现列表）：0-否，1-是
        val isSelected: Int = 0,
        // 是否可用：0-否，1-是
        val isActive: Int = 0,
        // 是否可选：0-禁止选择，1-可选
        val isOptional: Int = 0
    )

    /**
     * Every track method follows this pattern: build an ordered LinkedHashMap, put the keys, then
     * make one trackEvent call; both keys here are always present, because both arguments are
     * non-null.
     */
    fun trackEditBankAccountCk(buttonName: String, editType: String) {
        val params = LinkedHashMap<String, Any?>()
        params["button_name"] = buttonName
        params["edit_type"] = editType
        CashierOmegaSDK.trackEvent(EVENT_ID_EDIT_BANK_ACCOUNT_CK, params)
    }

    fun trackEditBankAccountSw(editType: String) {
        val params = LinkedHashMap<String, Any?>()
        params["edit_type"] = editType
        CashierOmegaSDK.trackEvent(EVENT_ID_EDIT_BANK_ACCOUNT_SW, params)
    }

    /**
     * error_code is added only when a non-null code is passed, e.g. result=1 with no code sends
     * {result, edit_type}, whereas a failure with errorCode "E1" sends {result, error_code,
     * edit_type}.
     */
    fun trackEditBankAccountBt(
        result: Int,
        errorCode: String? = null,
        editType: String,
    ) {
        val params = LinkedHashMap<String, Any?>()
        params["result"] = result
        if (errorCode != null) {
            params["error_code"] = errorCode
        }
        params["edit_type"] = editType
        CashierOmegaSDK.trackEvent(EVENT_ID_EDIT_BANK_ACCOUNT_BT, params)
    }

    fun trackEditBankAccountConfirmPopupCk(buttonName: String, editType: String) {
        val params = LinkedHashMap<String, Any?>()
        params["button_name"] = buttonName
        params["edit_type"] = editType
        CashierOmegaSDK.trackEvent(EVENT_ID_EDIT_BANK_ACCOUNT_CONFIRM_POPUP_CK, params)
    }

    fun trackEditBankAccountConfirmPopupSw(editType: String) {
        val params = LinkedHashMap<String, Any?>()
        params["edit_type"] = editType
        CashierOmegaSDK.trackEvent(EVENT_ID_EDIT_BANK_ACCOUNT_CONFIRM_POPUP_SW, params)
    }

    /**
     * The sourceId argument is reported under the key resource_id, and the key is left out
     * entirely when sourceId is null.
     */
    fun trackCuentaActiveAntiCheatBt(sourceId: String?, result: Int) {
        val params = LinkedHashMap<String, Any?>()
        sourceId?.also { params["resource_id"] = it }
        params["result"] = result
        CashierOmegaSDK.trackEvent(EVENT_ID_CUENTA_ACTIVE_ANTI_CHEAT_BT, params)
    }

    /**
     * 账户详情按钮埋点
     * @param buttonName 如：[ButtonName.GO_TO_CUENTA]，前往提款
     */
    fun trackAccountDetailCk(
        buttonName: String,
        bankCode: String,
        resourceId: String?
    ) {
        // Unlike trackCuentaActiveAntiCheatBt, resource_id is put even when resourceId is null, so
        // the key is always present, possibly with a null value; bankCode is sent as given,
        // without convertToBankCode.
        val params = LinkedHashMap<String, Any?>()
        params["button_name"] = buttonName
        params["bank_code"] = bankCode
        // 场景id
        params["resource_id"] = resourceId
        CashierOmegaSDK.trackEvent(EVENT_ID_ACCOUNT_DETAIL_CK, params)
    }

    fun trackAccountDetailSw(
        isSetPrimaryAccount: Int = 0,
        isAccountStatusError: Int = 0,
        bankCode: String,
        resourceId: String?
    ) {
        // Both flags default to 0 when the caller omits them, so a plain call reports a
        // non-primary account with no status error.
        val params = LinkedHashMap<String, Any?>()
        // 0-否，1-是
        params["is_set_primary_account"] = isSetPrimaryAccount
        // 0-否，1-是
        params["is_account_status_error"] = isAccountStatusError
        params["bank_code"] = bankCode
        // 场景id
        params["resource_id"] = resourceId
        CashierOmegaSDK.trackEvent(EVENT_ID_ACCOUNT_DETAIL_SW, params)
    }

    /**
     * isActivate defaults to 0, so is_activate is sent unless the caller passes null explicitly;
     * bank_code is added only for a non-null channelId, after conversion, e.g. channelId "42" is
     * reported as "cuenta".
     */
    fun trackBankAccountManagementCk(
        buttonName: String,
        pageType: String,
        isActivate: Int? = 0,
        channelId: String? = null,
    ) {
        val params = LinkedHashMap<String, Any?>()
        // 按钮名字，如：[ButtonName.ACTIVE]，[ButtonName.SET]
        params["button_name"] = buttonName
        if (isActivate != null) {
            // 0-否，1-是
            params["is_activate"] = isActivate
        }
        if (channelId != null) {
            params["bank_code"] = convertToBankCode(channelId)
        }
        // 如：[PageType.NORMAL]，[PageType.SET]
        params["page_type"] = pageType
        CashierOmegaSDK.trackEvent(EVENT_ID_BANK_ACCOUNT_MANAGEMENT_CK, params)
    }

    /**
     * 账户管理页展示
     */
    fun trackBankAccountManagementSw(accountList: List<AccountState>?) {
        // A null or empty accountList becomes an empty item list, which buildAccountListJson turns
        // into the string "[]", so account_list is always a JSON array string and never null.
        val accountListItems = toAccountListItemList(accountList)
        val params = LinkedHashMap<String, Any?>()
        // 账户列表，JSON 字符串格式
        params["account_list"] = buildAccountListJson(accountListItems)
        CashierOmegaSDK.trackEvent(EVENT_ID_BANK_ACCOUNT_MANAGEMENT_SW, params)
    }

    /**
     * 设为主要账户结果
     * @param channelId 通道，有值时转换成 bank_code 上报
     */
    fun trackSetPrimaryBt(
        resourceId: String,
        result: Int,
        channelId: String? = null,
    ) {
        // resourceId is non-null here and always sent; bank_code appears only when channelId is
        // given, converted the same way as in trackBankAccountManagementCk.
        val params = LinkedHashMap<String, Any?>()
        params["resource_id"] = resourceId
        params["result"] = result
        if (channelId != null) {
            params["bank_code"] = convertToBankCode(channelId)
        }
        CashierOmegaSDK.trackEvent(EVENT_ID_SET_PRIMARY_BT, params)
    }


    /**
     * 提现前确认弹窗按钮结果
     * @param result 结果
     * @param errorCode 错误码，可空
     * @param withdrawId 提现 id，可空
     */
    fun trackWithdrawConfirmPopupBt(
        result: Int,
        errorCode: String? = null,
        withdrawId: String? = null
    ) {
        // result is always sent; error_code and withdraw_id are added only when non-null, so a
        // success without an id reports result alone.
        val params = LinkedHashMap<String, Any?>()

        params["result"] = result
        if (errorCode != null) {
            params["error_code"] = errorCode
        }
        if (withdrawId != null) {
            params["withdraw_id"] = withdrawId
        }
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_POPUP_BT, params)
    }

    /**
     * 提现前确认弹窗按钮点击
     */
    fun trackWithdrawConfirmPopupCk(buttonName: String) {
        val params = LinkedHashMap<String, Any?>()
        params["button_name"] = buttonName
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_POPUP_CK, params)
    }

    /**
     * 提现前确认弹窗展示
     * @param feeAmount 手续费，为空时上报空串
     * @param withdrawalAmount 提现金额，为空时上报空串
     * @param expectedAmountReceived 预计到账金额，为空时上报空串
     * @param withdrawalMethod 提现渠道，可无值，会进行convertToBankCode
     */
    fun trackWithdrawConfirmPopupSw(
        feeAmount: String?,
        withdrawalAmount: String?,
        expectedAmountReceived: String?,
        withdrawalMethod: String?
    ) {
        // Each amount is sent as passed, with null replaced by an empty string, so the three
        // amount keys always hold strings.
        val params = LinkedHashMap<String, Any?>()
        // 手续费
        params["fee_amount"] = feeAmount ?: ""
        // 提现金额
        params["withdrawal_amount"] = withdrawalAmount ?: ""
        // 预计到账金额
        params["expected_amount_received"] = expectedAmountReceived ?: ""
        // 提现渠道，bankCode 需要转换成PT的命名规则，如：<br>
        // BankCode.CITI = "citi"，Citi 银行<br>
        // BankCode.CUENTA = "cuenta"，Cuenta 银行<br>
        val bankCode = convertToBankCode(withdrawalMethod)
        // withdrawal_method has no empty-string fallback: a null withdrawalMethod stays null after
        // convertToBankCode, so the value put here is null.
        params["withdrawal_method"] = bankCode
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_POPUP_SW, params)
    }

    /**
     * 提现气泡按钮埋点
     * @param buttonName 如：[ButtonName.ALL]，全部按钮点击
     */
    fun trackWithdrawConfirmBubbleCk(buttonName: String) {
        val params = LinkedHashMap<String, Any?>()
        params["button_name"] = buttonName
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_BUBBLE_CK, params)
    }

    fun trackWithdrawConfirmCk(buttonName: String) {
        val params = LinkedHashMap<String, Any?>()
        // 按钮名字，如：[ButtonName.WITHDRAW_SUBMIT]，[ButtonName.BOTTOM_SUBMIT]
        params["button_name"] = buttonName
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_CK, params)
    }

    fun trackWithdrawConfirmSw(
        bindCards: List<BindCardInfo>?,
        isDiscount: Int = 0,
        isBubbleSw: Int = 0
    ) {
        // Takes the withdrawal-list path: BindCardInfo is mapped by toWithdrawAccountListItemList
        // and serialized with buildWithdrawAccountListJson, giving "[]" for a null or empty list.
        val accountList = toWithdrawAccountListItemList(bindCards)
        val params = LinkedHashMap<String, Any?>()
        // 账户列表，JSON 字符串格式，字段包含：bank_code、is_selected、is_active、is_optional、error_reason（若有）
        params["withdraw_account_list"] = buildWithdrawAccountListJson(accountList)
        // 0-非折扣，1-折扣
        params["is_discount"] = isDiscount
        // 0-默认，1-展示气泡
        params["is_bubble_sw"] = isBubbleSw
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_CONFIRM_SW, params)
    }

    /**
     * 切换支付方式弹窗按钮点击
     * @param buttonName 如：[ButtonName.SWITCH_WITHDRAW_METHOD]，切换提现方式
     * @param isActivate 0-否，1-是
     * @param bankCode bankCode 会转换成PT的命名规则，如：<br>
     * BankCode.CITI = "citi"，Citi 银行<br>
     * BankCode.CUENTA = "cuenta"，Cuenta 银行<br>
     */
    fun trackSwitchWithdrawAccountPopupCk(
        buttonName: String,
        isActivate: Int? = null,
        bankCode: String? = null,
    ) {
        // bank_code is put unconditionally, so a null bankCode is sent as a null value, while
        // is_activate is omitted when null; the isActivate default here is null, unlike the 0
        // default in trackBankAccountManagementCk.
        val params = LinkedHashMap<String, Any?>()

        params["button_name"] = buttonName
        if (isActivate != null) {
            params["is_activate"] = isActivate
        }
        params["bank_code"] = convertToBankCode(bankCode)
        CashierOmegaSDK.trackEvent(EVENT_ID_SWITCH_WITHDRAW_ACCOUNT_POPUP_CK, params)
    }

    /**
     * 提款方式列表展示
     */
    fun trackSwitchWithdrawAccountPopupSw(bindCards: List<BindCardInfo>?) {
        // Reports the same withdraw_account_list JSON as trackWithdrawConfirmSw, built from the
        // same bindCards mapping, without the discount or bubble flags.
        val accountList = toWithdrawAccountListItemList(bindCards)
        val params = LinkedHashMap<String, Any?>()
        // 账户列表，JSON 字符串格式，字段包含：bank_code、is_selected、is_active、is_optional、error_reason（若有）
        params["withdraw_account_list"] = buildWithdrawAccountListJson(accountList)
        CashierOmegaSDK.trackEvent(EVENT_ID_SWITCH_WITHDRAW_ACCOUNT_POPUP_SW, params)
    }

    /**
     * 提款结果页按钮点击
     * @param buttonName 按钮名字，如：[ButtonName]中的常量
     */
    fun trackWithdrawResultCk(buttonName: String, withdrawId: String? = null) {
        // withdraw_id is included only when known; button_name is always present.
        val params = LinkedHashMap<String, Any?>()

        params["button_name"] = buttonName
        if (withdrawId != null) {
            params["withdraw_id"] = withdrawId
        }
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_RESULT_CK, params)
    }

    /**
     * 提现结果页展示
     * @param resourceId 场景id，如：[ResourceId]中的常量
     * @param feeAmount 手续费，为空时上报空串
     * @param withdrawalAmount 提现金额，为空时上报空串
     * @param expectedAmountReceived 预计到账金额，为空时上报空串
     * @param withdrawalMethod 提现方式，需要命名转换convertToBankCode
     * @param withdrawalResult 提现结果，int类型，固定常量[WithdrawalResult]
     */
    fun trackWithdrawResultSw(
        resourceId: String?,
        feeAmount: String?,
        withdrawalAmount: String?,
        expectedAmountReceived: String?,
        withdrawalMethod: String?,
        withdrawalResult: Int,
        withdrawId: String?=null
    ) {
        // Unlike the amounts, resource_id here falls back to an empty string when null, whereas
        // trackAccountDetailSw sends a null resource_id as is.
        val params = LinkedHashMap<String, Any?>()
        // 场景id
        params["resource_id"] = resourceId ?: ""
        // 手续费
        params["fee_amount"] = feeAmount ?: ""
        // 提现金额
        params["withdrawal_amount"] = withdrawalAmount ?: ""
        // 预计到账金额
        params["expected_amount_received"] = expectedAmountReceived ?: ""
        // 提现渠道，bankCode 需要转换成PT的命名规则，如：<br>
        // BankCode.CITI = "citi"，Citi 银行<br>
        // BankCode.CUENTA = "cuenta"，Cuenta 银行<br>
        val bankCode = convertToBankCode(withdrawalMethod)
        // As in trackWithdrawConfirmPopupSw, a null withdrawalMethod gives a null
        // withdrawal_method, while "8" would be sent as "citi".
        params["withdrawal_method"] = bankCode
        // 1-已发起、2-已提交银行、3-已提现，代表成功、4-失败、5-驳回
        params["withdrawal_result"] = withdrawalResult
        if (withdrawId != null) {
            params["withdraw_id"] = withdrawId
        }
        CashierOmegaSDK.trackEvent(EVENT_ID_WITHDRAW_RESULT_SW, params)
    }

    /**
     * 将 List<AccountState> 转换为 List<AccountListItem>
     */
    fun toAccountListItemList(accounts: List<AccountState>?): List<AccountListItem> {
        // Only channelId, isActivate, isPrimaryAccount and errorReason are set; isSelected,
        // isActive and isOptional keep their 0 defaults, which buildAccountListJson never writes.
        if (accounts.isNullOrEmpty()) return emptyList()
        return accounts.map { account ->
            AccountListItem(
                channelId = account.channelId,
                // isActivate
                isActivate = if (account.isActivated) 1 else 0,
                // isPrimaryAccount
                isPrimaryAccount = if (account.isPrimary) 1 else 0,
                // errorReason: 异常时使用 abnormalMsg，否则为 null
                errorReason = if (account.isAbnormal && !TextUtils.isEmpty(account.abnormalMsg)) {
                    // Set only when the account is abnormal and abnormalMsg is non-empty
                    // (TextUtils.isEmpty is true for null or ""), so an abnormal account with a
                    // blank message still yields null and no error_reason key.
                    account.abnormalMsg
                } else {
                    null
                }
            )
        }
    }

    /**
     * 将 List<AccountListItem> 转换为 JSON 字符串
     */
    private fun buildAccountListJson(accountList: List<AccountListItem>?): String {
        // Null and empty input both give "[]"; otherwise each item becomes one JSON object, e.g.
        // [{"bank_code":"citi","is_activate":1,"is_primary_account":0}].
        if (accountList.isNullOrEmpty()) return "[]"
        val jsonArray = JSONArray()
        for (item in accountList) {
            val jsonObject = JSONObject()
            // bank code
            val bankCode = convertToBankCode(item.channelId)
            // convertToBankCode returns null only for a null channelId, and that case is written
            // as "" so every object has a bank_code string.
            jsonObject.put("bank_code", bankCode ?: "")
            // is_activate
            jsonObject.put("is_activate", item.isActivate)
            // is_primary_account
            jsonObject.put("is_primary_account", item.isPrimaryAccount)
            // error_reason，如果有值则添加
            item.errorReason?.let {
                // error_reason is added only when errorReason is non-null, so healthy accounts
                // have no such key at all rather than a null or empty one.
                jsonObject.put("error_reason", it)
            }
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * 将 List<AccountListItem> 转换为 JSON 字符串
     * 提现列表，增加 is_selected、is_active、is_optional 三个字段
     */
    private fun buildWithdrawAccountListJson(accountList: List<AccountListItem>?): String {
        // Same structure as buildAccountListJson, but it writes the selection and availability
        // flags instead of is_activate and is_primary_account, which the withdrawal mapping leaves
        // at 0.
        if (accountList.isNullOrEmpty()) return "[]"
        val jsonArray = JSONArray()
        for (item in accountList) {
            val jsonObject = JSONObject()
            // bank_code
            val bankCode = convertToBankCode(item.channelId)
            // A null channelId (a card with a null bankCode) is written as an empty bank_code
            // string, not omitted.
            jsonObject.put("bank_code", bankCode ?: "")
            // is_selected
            jsonObject.put("is_selected", item.isSelected)
            // is_active
            jsonObject.put("is_active", item.isActive)
            // is_optional
            jsonObject.put("is_optional", item.isOptional)
            // error_reason，如果有值则添加
            item.errorReason?.let {
                // Present only for cards whose lastWithdrawRetMsg is non-empty, matching the
                // errorReason rule in toWithdrawAccountListItemList.
                jsonObject.put("error_reason", it)
            }
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * 将 List<BindCardInfo> 转换为 List<AccountListItem>（提现列表）
     * cardStatus: 0-Inactive 不可用, 1-Active 可用
     * lastWithdrawRetMsg: 可选，有值时作为不可用提示
     */
    fun toWithdrawAccountListItemList(bindCards: List<BindCardInfo>?): List<AccountListItem> {
        // Worked cases: cardStatus 1 with no message gives isActive 1 and isOptional 1; cardStatus
        // 1 with message "m" gives isActive 1, isOptional 0 and errorReason "m"; cardStatus 0
        // gives isActive 0 and isOptional 0; any other status, such as 2, gives isActive 1 but
        // isOptional 0.
        if (bindCards.isNullOrEmpty()) return emptyList()
        return bindCards.map { card ->
            AccountListItem(
                channelId = card.bankCode,
                // is_selected: 选中则为 1，否则为 0
                isSelected = if (card.isSelected) 1 else 0,
                // is_active, cardStatus != 0 则为 1
                isActive = if (card.cardStatus == CARD_STATUS_UNBIND) 0 else 1,
                // is_optional: cardStatus == 1 and lastWithdrawRetMsg 为空表示可选
                isOptional = if (card.cardStatus == CARD_STATUS_NORMAL && TextUtils.isEmpty(card.lastWithdrawRetMsg)) 1 else 0,
                // errorReason: 有 lastWithdrawRetMsg 时使用，否则为 null
                errorReason = if (!TextUtils.isEmpty(card.lastWithdrawRetMsg)) {
                    // A non-empty lastWithdrawRetMsg both blocks isOptional and becomes the
                    // reported error_reason, so these two fields always move together for an
                    // active card.
                    card.lastWithdrawRetMsg
                } else {
                    null
                }
            )
        }
    }

    /**
     * 将通道 code 转换为 bank code
     * 通道code: 8/CITI:citi、42/CUENTA:cuenta，其他原样返回
     */
    fun convertToBankCode(src: String?): String? {
        // Returns null only for null input; otherwise the numeric or upper-case channel codes
        // collapse to the BankCode values, e.g. "8" and "CITI" both become "citi", while a value
        // like "citi" or "99" is returned unchanged because matching is exact and case-sensitive.
        if (src == null) return null
        return when (src) {
            "8", "CITI" -> BankCode.CITI
            "42", "CUENTA" -> BankCode.CUENTA
            else -> src
        }
    }
}
