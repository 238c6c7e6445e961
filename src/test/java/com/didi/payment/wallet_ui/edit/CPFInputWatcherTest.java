/*
 * Attaches a CPFInputWatcher to a plain EditText and checks the CPF mask, first as digits arrive
 * one at a time and then as a mixed batch.
 */
package com.didi.payment.wallet_ui.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPFInputWatcherTest {

    @Test
    public void typedDigitsAreMaskedAsCpf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText cpf = new EditText(activity);
        cpf.addTextChangedListener(new CPFInputWatcher(cpf));
        for (char c : "1234".toCharArray()) {
            cpf.append(String.valueOf(c));
        }
        assertEquals("123.4", cpf.getText().toString());
        // Dropping the letter leaves 1234567890912; only the first eleven digits, 12345678909, are
        // kept, which masks as 123.456.789-09.
        cpf.append("5678a90912");
        assertEquals("123.456.789-09", cpf.getText().toString());
        // The cursor ends at 14, the full masked length, after the reformat.
        assertEquals(14, cpf.getSelectionStart());
    }
}
