/*
 * Checks the card number and security code validators against known test numbers.
 */
package com.didi.payment.creditcard.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.payment.creditcard.global.model.bean.CardBinVerify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardUtilsTest {

    @Test
    public void cardNumberNeedsLuhnAndLength() {
        assertTrue(CardUtils.isValidCardNumber("4111111111111111"));
        assertTrue(CardUtils.isValidCardNumber("378282246310005"));
        // This number differs from the first only in its last digit, which breaks the Luhn check.
        assertFalse(CardUtils.isValidCardNumber("4111111111111112"));
        assertFalse(CardUtils.isValidCardNumber("411111111111"));
        // The spaced form is refused, so callers must pass raw digits, not the grouped text the
        // card field shows.
        assertFalse(CardUtils.isValidCardNumber("4111 1111 1111 1111"));
    }

    @Test
    public void safeCodeLengthFollowsServerElseAmexRule() {
        // With no server data, the code length comes from the card number: four digits for this
        // 15-digit number starting with 37, three otherwise, and digits only.
        assertTrue(CardUtils.isValidSafeCode("378282246310005", "1234", null));
        assertFalse(CardUtils.isValidSafeCode("378282246310005", "123", null));
        assertTrue(CardUtils.isValidSafeCode("4111111111111111", "123", null));
        assertFalse(CardUtils.isValidSafeCode("4111111111111111", "12a", null));

        CardBinVerify.Data data = new CardBinVerify.Data();
        data.cardBinVerifyModel = new CardBinVerify.CardBinVerifyModel();
        // A server list of lengths 3 and 4 overrides that rule. A 2-digit code is refused, and the
        // hint for this list is four digits.
        data.cardBinVerifyModel.cvvLength = Arrays.asList("3", "4");
        assertTrue(CardUtils.isValidSafeCode("4111111111111111", "1234", data));
        assertFalse(CardUtils.isValidSafeCode("4111111111111111", "12", data));
        assertEquals("1234", CardUtils.getCvvHit(data.cardBinVerifyModel.cvvLength));
    }
}
