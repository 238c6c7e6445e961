/*
 * Shared keys, a request code and result values used when passing data to and from membership
 * screens.
 */
package com.didi.global.fintech.membership.constant

/**
 * Membership's feature module name(e.g. fintech_membership_forget_pwd).
 */
const val MODULE_NAME_MEMBERSHIP_PREFIX = "fintech_membership_"

const val MEMBERSHIP_LOGIN_SCENE = "MembershipLoginScene"
const val MEMBERSHIP_SCREEN = "MembershipScreen"
const val MEMBERSHIP_CALL_PARAMS = "MembershipCallParams"
const val MEMBERSHIP_ACTION_DATA = "MembershipActionData"

/**
 * The request code pairs with the result key and the "success"/"fail" values below.
 */
const val REQ_CODE_MEMBERSHIP_MAIN_ACTIVITY = 10102
const val MEMBERSHIP_MAIN_ACTIVITY_RESULT = "MmbMainActivityResult"
const val MMB_RESULT_SUCCESS = "success"
const val MMB_RESULT_FAIL = "fail"

const val MEMBERSHIP_KYC_RESOURCE_ID = "540"
