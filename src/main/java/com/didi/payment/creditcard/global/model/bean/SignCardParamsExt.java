package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/**
 * Extra parameters of one card sign, kept in the sign flow's cache between its steps.
 */
public class SignCardParamsExt implements Serializable {
}
