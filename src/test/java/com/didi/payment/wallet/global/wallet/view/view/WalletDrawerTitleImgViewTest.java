/*
 * Checks that the drawer title view takes its text from a pop-up reply parsed by Gson: a blank
 * plain title gives way to the rich title, the named range is bold, and hasClose makes the close
 * button visible. Robolectric supplies a real activity, so the view can inflate its layout.
 */
package com.didi.payment.wallet.global.wallet.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.home.R;
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletDrawerTitleImgViewTest {

    @Test
    public void popUpReplyWithBlankTitleShowsItsRichTitleAndCloseButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain title is a single space, so the rich content is what must reach the TextView.
        // Its one info entry bolds start 4 with length 2, which in "Win 10 reais" covers "10".
        String json = "{\"errno\":0,\"data\":{\"type\":901,\"title\":\" \",\"hasClose\":true,"
                + "\"titleRichText\":{\"content\":\"Win 10 reais\",\"info\":[{\"start\":4,\"length\":2,\"bold\":1}]}}}";
        WalletPopUpWindowResp resp = new Gson().fromJson(json, WalletPopUpWindowResp.class);

        WalletDrawerTitleImgView view = new WalletDrawerTitleImgView(activity);
        view.setData(resp.getData());

        TextView title = view.findViewById(R.id.tv_fin_title);
        assertEquals("Win 10 reais", title.getText().toString());
        // The range 4 to 6 is start plus length. The test asks for exactly one StyleSpan there.
        StyleSpan[] bold = ((Spanned) title.getText()).getSpans(4, 6, StyleSpan.class);
        assertEquals(1, bold.length);
        assertTrue(resp.isValid());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_btn_close).getVisibility());
    }
}
