package com.didi.payment.commonsdk.net;

/**
 * A reply body that can tell whether it holds what its caller needs.
 */
public interface IValidator {

    boolean valid();
}
