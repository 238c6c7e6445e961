/*
 * What a goods stepper shows: the count and whether its plus may add one more. A bind consumes the
 * data and releases it, after which it holds nothing.
 */
package com.didi.soda.customer.widget.goodsV2.stepper;

public class StepperData {

    public int count;
    public boolean addEnabled;
    private boolean mConsumed;

    public StepperData(int count, boolean addEnabled) {
        this.count = count;
        this.addEnabled = addEnabled;
    }

    public boolean isConsumed() {
        return mConsumed;
    }

    public void consume() {
        mConsumed = true;
    }

    public void release() {
        count = 0;
        addEnabled = false;
        mConsumed = true;
    }
}
