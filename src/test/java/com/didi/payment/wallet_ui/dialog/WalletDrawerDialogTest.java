/*
 * Builds a drawer-style WalletDialog from a WalletDrawer.Builder and shows it. It then walks the
 * dialog's decor view to check the title and content texts, the two buttons and their levels, and
 * that clicking the first button runs its listener. The collect helper gathers WalletText strings
 * and WalletButton views in depth-first child order, which is why index 0 is the first button.
 */
package com.didi.payment.wallet_ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.didi.payment.wallet_ui.WalletButton;
import com.didi.payment.wallet_ui.text.WalletText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletDrawerDialogTest {

    @Test
    public void drawerShowsItsTextsAndTheFirstButtonRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set a flag the test reads later, since a captured
        // local must be effectively final.
        boolean[] confirmed = {false};
        WalletDrawer.Builder builder = new WalletDrawer.Builder()
                .setTitle("Withdraw?")
                .setContent("The money arrives tomorrow.")
                .setFirstBtnText("Confirm")
                .setFirstClickListener(v -> confirmed[0] = true)
                .setSecondBtnText("Cancel");
        WalletDialog dialog = WalletDialog.configDrawer(activity, builder, false, false);
        dialog.show();
        // Runs pending main-thread work so the show has completed before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        View root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        List<WalletButton> buttons = new ArrayList<>();
        collect(root, texts, buttons);
        assertTrue(texts.contains("Withdraw?"));
        assertTrue(texts.contains("The money arrives tomorrow."));
        assertEquals(2, buttons.size());
        WalletButton confirm = buttons.get(0);
        assertEquals("Confirm", String.valueOf(confirm.getText()));
        // the first button is the highlighted one, the second the normal one
        assertEquals(1, confirm.getLevel());
        assertEquals(2, buttons.get(1).getLevel());
        assertNotNull(confirm.getBackground());

        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed[0]);
    }

    private static void collect(View view, List<String> texts, List<WalletButton> buttons) {
        // A button ends the descent: it is recorded but its children are not visited, so its label
        // never reaches the texts list.
        if (view instanceof WalletButton) {
            buttons.add((WalletButton) view);
            return;
        }
        if (view instanceof WalletText) {
            texts.add(String.valueOf(((WalletText) view).getText()));
        }
        // Children are visited in index order, so both lists follow layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, buttons);
            }
        }
    }
}
