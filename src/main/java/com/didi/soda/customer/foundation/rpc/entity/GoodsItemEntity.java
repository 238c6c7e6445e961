/*
 * A goods item as the server sends it in shop and topic lists. Its purchase-limit label (text,
 * and the pay-method limit with its colour) and its activity description (title, content, button)
 * are read by the goods views.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsItemEntity implements IEntity {

    private static final long serialVersionUID = 7720391860247398163L;

    public static class LimitLabel implements IEntity {

        private static final long serialVersionUID = -5125815513914436082L;

        public String limitLabelStr;
        public String paymentMethodLimitStr;
        public String paymentMethodLimitFontColor;
    }

    public static class ActDesc implements IEntity {

        private static final long serialVersionUID = 2915170634370958437L;

        public String title;
        public String content;
        public String buttonText;
    }
}
