/*
 * Holds string constants for analytics events in the phone bill and utilities bill flows, grouped
 * by screen into nested classes of event IDs, parameter keys and parameter values. Event IDs share
 * the ibt_gp_didipay_ prefix and end in _sw or _ck, while keys and values are short lowercase
 * tags. Several constants repeat the same string in different classes, so once sent, events logged
 * through any of the copies cannot be told apart.
 */
package com.didi.consume.omega;

public class CsOmegaConstant {
    /**
     * Same value as the GP_99PAY_PHONEBILL_CONFIRM_CK constants in the PhoneRefillPage,
     * MobileOperatorPage and MobileAmountPage EventId classes; editing one copy splits a single
     * event into two.
     */
    public static final String GP_99PAY_PHONEBILL_CONFIRM_CK = "ibt_gp_didipay_phonebill_confirm_ck";
    //手机充值 -- 完成页
    public static final String GP_99PAY_PHONEBILL_RECORD_SW = "ibt_gp_didipay_phonebillrecord_sw";
    //水电费
    public static final String GP_99PAY_UTILITIESBILL_CONFIRM_CK = "ibt_gp_didipay_lifebill_confirm_ck";


    /**
     * Equal to PhoneRefillPage.EventKey.PAGE, so either constant can name the page parameter.
     */
    public static final String PAGE = "page";


    //水电费
    public static class UtilitiesPage {

        /**
         * Page tags for the utilities flow, from entering a bill code by scanning or typing
         * through to the three payment outcomes.
         */
        public static final String PAGE_SCAN_CODE = "code";//扫码输入
        public static final String PAGE_INPUT_CODE = "number";//输入缴费号
        public static final String PAGE_DETAIL_SUCCESS = "detailsuccess";//缴费详情支付成功提交
        /**
         * The failed, waiting and success tags use the same strings as PAY_FAIL, PAY_WAIT and
         * PAY_SUCCESS in the EventValue classes below.
         */
        public static final String PAGE_PAY_FAILED = "payfail";//缴费失败
        public static final String PAGE_PAY_WAITING = "paywait";//缴费处理中
        public static final String PAGE_PAY_SUCCESS = "paysuccess";//缴费成功

    }


    //话费充值输入号码页
    public static class PhoneRefillPage {
        public static class EventId {
            public static final String GP_99PAY_PHONEBILLRECORD_CK = "ibt_gp_didipay_phonebillrecord_ck"; //话费充值 -- 点击记录
            public static final String GP_99PAY_PHONEBILL_CONFIRM_CK = "ibt_gp_didipay_phonebill_confirm_ck"; //话费充值 -- 点击提交
            //话费充值 -- 输入号码页面
            public static final String GP_99PAY_PHONEBILL_NUMBER_SW = "ibt_gp_didipay_phonebill_number_sw";
        }

        public static class EventKey {
            public static final String PAGE = "page";
        }
    }

    //话费充值缴费详情页
    public static class MobileOperatorPage {

        public static class EventId {
            /**
             * Repeats the confirm-click ID from PhoneRefillPage, so confirm clicks from both
             * screens arrive under one event ID.
             */
            public static final String GP_99PAY_PHONEBILL_CONFIRM_CK = "ibt_gp_didipay_phonebill_confirm_ck"; //话费充值 -- 点击提交
            //话费充值 -- 缴费详情
            public static final String GP_99PAY_PHONEBILL_OPERATOR_SW = "ibt_gp_didipay_phonebill_operator_sw";
            //话费充值 -- 缴费详情点击
            public static final String GP_99PAY_PHONEBILL_OPERATOR_CK = "ibt_gp_didipay_phonebill_operator_ck";
        }

        /**
         * Mixes parameter names (phone number, operator, amount) with payment outcome tags; every
         * value equals its namesake in MobileAmountPage.EventValue.
         */
        public static class EventValue {
            //手机号
            public static final String PHONE_NUMBER = "phonenumber";
            //运营商
            public static final String OPERATOR = "operator";
            //缴费金额
            public static final String AMOUNT = "amount";
            //缴费详情支付成功提交
            public static final String PAY_SUCCESS = "paysuccess";
            //缴费详情支付失败
            public static final String PAY_FAIL = "payfail";
            //缴费详情支付处理中
            public static final String PAY_WAIT = "paywait";
        }
    }

    //话费充值缴费金额页
    public static class MobileAmountPage {

        /**
         * Covers the amount screen and the payment screen after it, each with a shown ID ending in
         * _sw and click IDs ending in _ck.
         */
        public static class EventId {
            //话费充值 -- 缴费金额确定点击
            public static final String GP_99PAY_PHONEBILL_AMOUNT_OK = "ibt_gp_didipay_phonebill_amount_ck";
            //话费充值 -- 缴费金额
            public static final String GP_99PAY_PHONEBILL_AMOUNT_SW = "ibt_gp_didipay_phonebill_amount_sw";
            //话费充值 -- 点击提交
            public static final String GP_99PAY_PHONEBILL_CONFIRM_CK = "ibt_gp_didipay_phonebill_confirm_ck";
            //话费充值 -- 支付页提交点击
            public static final String GP_99PAY_PHONEBILL_PAYCONFIRM_CK = "ibt_gp_didipay_phonebill_payconfirm_ck";
            //话费充值 -- 支付页面
            public static final String GP_99PAY_PHONEBILL_PAYCONFIRM_SW = "ibt_gp_didipay_phonebill_payconfirm_sw";
            // 支付页 支付按钮点击
            public static final String GP_99PAY_PHONEBILL_PAYCONFIRM_PAYMENT_CK = "ibt_gp_didipay_phonebill_payconfirm_payment_ck";
        }

        /**
         * Separate copy of MobileOperatorPage.EventValue; the two must be changed together to keep
         * reported values consistent.
         */
        public static class EventValue {
            //手机号
            public static final String PHONE_NUMBER = "phonenumber";
            //运营商
            public static final String OPERATOR = "operator";
            //缴费金额
            public static final String AMOUNT = "amount";
            //缴费详情支付成功提交
            public static final String PAY_SUCCESS = "paysuccess";
            //缴费详情支付失败
            public static final String PAY_FAIL = "payfail";
            //缴费详情支付处理中
            public static final String PAY_WAIT = "paywait";
        }


    }


}
