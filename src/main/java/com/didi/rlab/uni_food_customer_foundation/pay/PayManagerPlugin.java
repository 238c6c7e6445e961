/*
 * Declares payment operations that report back asynchronously through a Result callback typed per
 * call. For example, updateCPF delivers a Long, and doPayV2 and doPayWithMethod deliver a
 * PayResultModelV2.
 */
package com.didi.rlab.uni_food_customer_foundation.pay;

import java.util.Map;

public interface  PayManagerPlugin {

    /**
     * Result has only success, so these signatures carry no failure path of their own.
     */
    public interface Result<T> {
        void success(T result);
    }

    void updateCPF(String orderId, String scene, Result<Long> result);

    void validateCard(String paymentMethodName, String paymentMethodNumber, Result<String> result);

    void doPay(String orderId, boolean isFinancePay, Result<PayResultModel> result);

    void doPayV2(String orderId, boolean isMergePay, String scene, Result<PayResultModelV2> result);

    void doPayWithMethod(String orderId, boolean isMergePay, String method, Result<PayResultModelV2> result);

    void showSodaFeedbackDraw( Map<String, Object> feedbackDrawInfo, String orderId, Result<Boolean> result);

    void go2PayMethodSelPage( String scene, long validateRoute, String sceneName, Result<PayMethodModel> result);

}
