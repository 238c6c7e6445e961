/*
 * Lists the steps an operation flow can reach, each tagged with an integer `value`. Declaration
 * order does not follow the numbers: the CUST_ steps sit beside related steps but carry values
 * from 31 to 42. So lookups by code must compare `value` rather than rely on `ordinal`.
 */
package com.didi.global.fintech.membership.state

/**
 * 操作流程的某个步骤
 */
enum class ActionType(val value: Int) {
    /**
     * The only negative code, placed ahead of UNKNOWN (0).
     */
    NONE_VERIFY_ACTION(-1),
    UNKNOWN(0),
    SUCCESS(1),
    INTERCEPT(2),
    OTP(3),
    WARNING_ERROR(4),
    RISK_VERIFY(5),
    /**
     * Has the largest value (42) while being declared eighth, so `value` and `ordinal` differ
     * here.
     */
    CUST_RETRIEVE_RISK_STEP(42), //风控审核
    FACE_VERIFY(6),
    CUST_BR_FACE_VERIFY_STEP(34),
    CUST_MX_FACE_VERIFY_STEP(35),
    SIGN_ACCREDIT(7),
    ACCOUNT_BIND_FAILED(8),
    ACCOUNT_RETRIEVE(9),
    FIN_SIGN_IN_PASSWORD_SETUP(10),
    FLOW_INIT(11), // 流程初始化
    RETRIEVE_WORKFLOW_INIT(31),
    RETRIEVE_ACCOUNT_DETAIL(12),
    RETRIEVE_USED_ACCOUNT_CONFIRM_STEP(37),
    PHONE_CHECK_TO_OTP(13),
    CUST_OTP_VERIFY_STEP(38), //验证OTP页面
    RETRIEVE_ACCOUNT_LIST(14),
    CUST_RETRIEVE_MULTI_ACCOUNT_STEP(36),
    RETRIEVE_OLD_PHONE_CHECK_SUCCESS(15),
    RESET_PASSWORD_CHECK_PASSWORD(16),
    RESET_PASSWORD_SET_NEW_PASSWORD(17),
    FORGET_PASSWORD_SET_NEW_PASSWORD(18),
    GUIDE_INFO_FOR_PHONE_TO_OTP(19),
    RETRIEVE_ASK_CELL_CHECK_FAILED(39),
    MEXICO_SECURE_CHECK(20),
    RISK_CURP_NAME_VERIFY_STEP(33),
    FIN_SIGN_IN_PASSWORD_FORCE_SETUP(21),
    UID_INVALIDATED_PASSPORT_RELOGIN(22),
    AGREEMENT_AUTH(23),
    BIOMETRIC_REGISTER_GUIDE_INTERNAL(24),
    BIOMETRIC_OPEN(25),
    BIOMETRIC_VERIFY(26),
    RETRIEVE_BALANCE_HANDLE(27),
    CUST_BALANCE_HANDLE_STEP(40),
    RETRIEVE_BALANCE_UNBIND_POLL(28),
    CUST_BALANCE_MODIFY_STEP(41),
    CUST_CPF_NAME_VERIFY_STEP(32),
    /**
     * Declared last, yet its value is 29, below several earlier entries.
     */
    BIOMETRIC_REGISTER_GUIDE_EXTERNAL(29);
}
