/*
 * The taps on a goods stepper: its plus and its minus.
 */
package com.didi.soda.customer.widget.goodsV2.stepper;

public interface StepperClickListener {

    void onAddClick();

    void onSubtractClick();
}
