/*
 * String keys for cashier exception scenes, one constant per scene. Each value is a lowercase key
 * starting with scene_, except E_SODA_PRE_AUTH_PAGE_RECREATE, whose value is its own name in upper
 * case.
 */
package com.didi.global.fintech.cashier.base.ut

const val E_SCENE_PAY_FLOW = "scene_pay_flow"                        // 支付流程

const val E_SCENE_GET_PAYINFO_SHOW = "scene_get_payinfo_show"

const val E_SCENE_NULL = "scene_null"

const val E_SCENE_REFLECT = "scene_reflect"                          // 反射异常

const val E_SCENE_TRIP = "scene_trip"

const val E_SCENE_ESTIMATE = "scene_estimate"

const val E_SCENE_SOFI = "scene_sofi"

/**
 * The PIX prepay keys differ by business prefix (trip or food) and by version suffix, so each
 * stays distinct.
 */
const val E_SCENE_PIX_PREPAY = "scene_trip_pix_prepay"

const val E_SCENE_PIX_PREPAY_V2 = "scene_trip_pix_prepay_v2"

const val E_SCENE_PIX_PREPAY_V6 = "scene_food_pix_prepay_v6"

const val E_SCENE_PIX_JSR = "scene_pix_jsr"

const val E_SCENE_ADYEN = "scene_adyen"

const val E_SCENE_SODA = "scene_soda"                          // sodapay

const val E_SODA_PRE_AUTH_PAGE_RECREATE = "E_SODA_PRE_AUTH_PAGE_RECREATE"                      // 预授权页页面recreate
const val E_SCENE_SODA_PAYSEL = "scene_soda_paysel"

const val E_SCENE_DEFAULT = "scene_default"                       // 未定义
