/*
 * A tap on a card's order button (the review button of the card versions that have one), by the
 * card's position in the carousel.
 */
package com.didi.soda.home.topgun.binder.orderlist;

public interface OrderCardBannerCallback {
    void onOrderButtonClick(int position);
}
