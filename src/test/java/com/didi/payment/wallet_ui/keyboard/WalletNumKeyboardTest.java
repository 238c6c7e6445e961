/*
 * Attaches an EditText to a FintechNumKeyboard and counts OK clicks. OK does nothing while the
 * field is empty and fires its listener once an amount has been typed through press.
 */
package com.didi.payment.wallet_ui.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.didi.payment.fintech.FintechNumKeyboard;
import com.didi.payment.wallet_ui.text.WalletText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletNumKeyboardTest {

    @Test
    public void keysTypeTheAmountAndOkWaitsForInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FintechNumKeyboard keyboard = new FintechNumKeyboard(activity);
        EditText amount = new EditText(activity);
        keyboard.attachEditText(amount);
        int[] oks = {0};
        keyboard.setOnOkClickListener(v -> oks[0]++);

        WalletText okKey = okKey(keyboard);
        okKey.performClick();
        assertEquals(0, oks[0]);

        // Trace: 1, 2, point, 5 gives 12.5; the second point must be refused, then 0 makes 12.50
        // and delete removes it, leaving 12.5.
        for (String key : new String[]{"1", "2", ".", "5", ".", "0", WalletNumKeyboard.DELETE}) {
            keyboard.press(key);
        }
        assertEquals("12.5", amount.getText().toString());
        okKey.performClick();
        assertEquals(1, oks[0]);
    }

    private static WalletText okKey(WalletNumKeyboard keyboard) {
        // The OK key is taken as the keyboard's second child, so this lookup depends on child
        // order.
        return (WalletText) keyboard.getChildAt(1);
    }
}
