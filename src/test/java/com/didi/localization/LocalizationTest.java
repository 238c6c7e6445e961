package com.didi.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @After
    public void restoreLanguage() {
        Localization.setLanguage(Localization.LANGUAGE_ENGLISH);
    }

    /** Money in cents is shown in the language's way; a moment in milliseconds at a UTC offset is dated in the language's pattern. */
    @Test
    public void moneyAndDatesFollowTheLanguage() {
        String reais = Localization.getCurrency(Localization.LANGUAGE_PORTUGAL, "BRL", 123456, 100, "", true);
        assertTrue(reais, reais.startsWith("R$") && reais.endsWith("1.234,56"));
        assertEquals("12.50", Localization.getEditableCurrency("USD", 1250));

        Localization.setLanguage(Localization.LANGUAGE_SPANISH);
        // 2023-11-14 22:13:20 UTC is still the 14th six hours west of UTC, the 15th nine hours east.
        assertEquals("14-11-2023", Localization.getDate("MX", 1_700_000_000_000L, -6 * 3_600_000L, Localization.DATE_TEMPLATE_10));
        assertEquals("15-11-2023", Localization.getDate("JP", 1_700_000_000_000L, 9 * 3_600_000L, Localization.DATE_TEMPLATE_10));
    }

    /** A phone number is valid only when it fits its country's numbering plan. */
    @Test
    public void phoneNumbersAreCheckedAgainstTheirCountry() {
        assertTrue(Localization.verifyPhoneNumber("BR", 11987654321L));
        assertFalse(Localization.verifyPhoneNumber("BR", 123L));
        assertEquals("MX", Localization.getRegionCodeForCountryCode(52));
    }
}
