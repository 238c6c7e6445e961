package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/**
 * One answer of the sign-result query: sign_status 1 signed, 0 still signing, any other value a
 * failure; card_index is the signed card.
 */
public class PollResult extends BaseResult implements Serializable {
    public int sign_status;
    public String card_index;
}
