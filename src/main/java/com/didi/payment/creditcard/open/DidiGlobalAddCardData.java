package com.didi.payment.creditcard.open;

import java.io.Serializable;

/**
 * What a caller hands the add-card page: where the request comes from (bindType, resourceId,
 * product and order ids for the tracking), the card to replace when it updates one (cardNo,
 * cardIndex, needCancelOldSignCard), the channel and the card type already chosen. A successful
 * page answers RESULT_OK with the extras "card_index" and "channel_id".
 */
public class DidiGlobalAddCardData {

    public static class AddCardParam implements Serializable {
        public int bindType;
        public boolean isSignAfterOrder;
        public String productLine;
        public String productId;
        public String appId;
        public String resourceId;
        public String signExtraInfo;
        public String orderId;
        public String omegaOrderId;
        public String omegaOutTradeId;
        public String market_ext;
        public String ifFromCheckout;
        public String orderIdHf;
        public String productProcess;
        public String resourceIdHf;
        public String cardNo;
        public String cardIndex;
        public boolean needCancelOldSignCard;
        public String extOmegaAttrs;
        /** The card channel, international credit card (150) unless set. */
        public int channelId = 150;
        /** "0" not chosen, "2" debit, "3" credit. */
        public String bankCardType = "0";
    }
}
