package com.didi.payment.creditcard.global.v2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.global.model.bean.CardBinVerify;
import com.didi.payment.creditcard.global.widget.CardEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchViewHelperOptV2Test {

    @Test
    public void typedCardNumberIsGroupedPostedAndItsBinLookedUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardEditText cardNo = new CardEditText(activity);
        CardEditText date = new CardEditText(activity);
        CardEditText cvv = new CardEditText(activity);
        CardEditText zip = new CardEditText(activity);
        FrameLayout zipContainer = new FrameLayout(activity);
        TextView dateError = new TextView(activity);
        TextView cvvError = new TextView(activity);

        WatchViewHelperOptV2 helper = new WatchViewHelperOptV2(activity, new CheckViewHelperOptV2());
        helper.initView(cardNo, date, cvv, zip, dateError, cvvError, zipContainer, null);
        final List<String> binRequests = new ArrayList<>();
        helper.setOnCardBinVerifyListener(new WatchViewHelperOptV2.OnCardBinVerifyListener() {
            @Override
            public void onCardBinVerifyInfoReq(String bin) {
                binRequests.add(bin);
            }

            @Override
            public CardBinVerify.Data getCardBinVerifyData(String cardNumber) {
                return null;
            }
        });
        helper.addCardNoWatchers();
        helper.addDateWatchers();

        cardNo.setText("4111111111111111");
        date.setText("12");

        assertEquals("4111 1111 1111 1111", cardNo.getText().toString());
        assertEquals("4111111111111111", helper.viewModel.getCardNumLD().getValue().peekContent());
        assertTrue(binRequests.contains("411111"));
        assertEquals("12/", date.getText().toString());
    }
}
