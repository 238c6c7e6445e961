/*
 * Holds shared constants for the consumer-goods module: integer product-line codes for phone and
 * utilities bill payment, plus the wallet API base address and two H5 page addresses.
 */
package com.didi.consume.base;

/**
 * 消费品模块常用常量
 */
public class CsConstant {

    // 产品线
    public static class ProductLine {

        // 电话缴费
        public static final int PHONE = 605;
        // 水电费缴费
        public static final int UTILITIES = 606;

    }

    /**
     * The nested holders are static, so a value is read as CsConstant.URL.WALLET_URL without
     * creating any instance.
     */
    public static class URL {
        // wallet 基础地址
        public static final String WALLET_URL = "https://wallet.example/api";
        // 司机Boleto 服务详情H5 地址
        public static final String DRIVER_BOLETO_DETAILS_H5 = "https://page.example/pay_intl_driver/bank_transfer_boleto_payment/bank_transfer_boleto_payment.html?jumpTo=BoletoNativeSDK";
        // Utilities 服务说明H5 地址
        public static final String UTILITIES_GUIDE_H5 = "http://guide.example/pay/pagina-boletos/";
    }

}
