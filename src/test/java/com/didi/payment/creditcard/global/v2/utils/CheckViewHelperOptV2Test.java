/*
 * Checks that an expiry in MM/YY form is accepted only for a real month that is not before the
 * month of the given calendar.
 */
package com.didi.payment.creditcard.global.v2.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class CheckViewHelperOptV2Test {

    @Test
    public void expiryDateMustBeARealMonthNotYetPast() {
        Calendar now = Calendar.getInstance();
        // With the calendar set to a December, "12/26" is the current month and passes, while
        // "11/26" is one month past and fails.
        now.set(2026, Calendar.DECEMBER, 16);
        assertTrue(CheckViewHelperOptV2.isDateValid("12/26", now));
        assertTrue(CheckViewHelperOptV2.isDateValid("01/27", now));
        assertFalse(CheckViewHelperOptV2.isDateValid("11/26", now));
        assertFalse(CheckViewHelperOptV2.isDateValid("13/30", now));
        assertFalse(CheckViewHelperOptV2.isDateValid("00/30", now));
        assertFalse(CheckViewHelperOptV2.isDateValid("1230", now));
    }
}
