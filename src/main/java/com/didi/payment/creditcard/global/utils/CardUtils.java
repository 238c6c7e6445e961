package com.didi.payment.creditcard.global.utils;

import android.text.TextUtils;

import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.CardBinVerify;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.List;

/**
 * Rules of the add-card form that depend on the card number and its card-bin data.
 */
public final class CardUtils {

    /** Toggle for the card-type specific titles and hints of the add-card page. */
    static final String NEW_TITLE_TOGGLE = "global_add_card_new_title";

    private CardUtils() {
    }

    public static boolean hitNewTitle(SignCardParam signParam) {
        return signParam != null && Apollo.getToggle(NEW_TITLE_TOGGLE).allow();
    }

    /**
     * The server's CVV name and lengths are used when it asks for the new check and sends both.
     */
    public static boolean hitCVVNameCheckNewAlg(CardBinVerify.Data data) {
        return data != null && data.useNewVerifyAlg && data.cardBinVerifyModel != null
                && !TextUtils.isEmpty(data.cardBinVerifyModel.cvvName)
                && data.cardBinVerifyModel.cvvLength != null && !data.cardBinVerifyModel.cvvLength.isEmpty();
    }

    /**
     * A sample code of the longest allowed length: ["3"] gives "123", ["3", "4"] "1234".
     */
    public static String getCvvHit(List<String> cvvLength) {
        int max = 0;
        if (cvvLength != null) {
            for (String len : cvvLength) {
                try {
                    max = Math.max(max, Integer.parseInt(len.trim()));
                } catch (NumberFormatException | NullPointerException ignored) {
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= max; i++) {
            sb.append(i % 10);
        }
        return sb.toString();
    }

    /**
     * American Express numbers (34, 37) carry a four-digit CID instead of a three-digit CVV.
     */
    public static boolean hitCidSafeCodeTypeByLocal(String cardNumber) {
        return cardNumber != null && (cardNumber.startsWith("34") || cardNumber.startsWith("37"));
    }

    /**
     * The zip field is shown only for a number long enough for its bin data, when that data asks
     * for it.
     */
    public static boolean showZipCode(String cardNumber, CardBinVerify.Data data) {
        return cardNumber != null && cardNumber.length() >= CardConsts.CARD_BIN_CHECK_LEN
                && data != null && data.cardBinModel != null && data.cardBinModel.showZipCode;
    }

    /**
     * 13 to 19 digits passing the Luhn (mod 10) check.
     */
    public static boolean isValidCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() < 13 || cardNumber.length() > 19) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            char c = cardNumber.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int d = c - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * The CVV lengths allowed for this number: the server's when it sends them, else 4 for a CID
     * card and 3 otherwise.
     */
    public static boolean isValidSafeCode(String cardNumber, String code, CardBinVerify.Data data) {
        if (code == null || code.isEmpty() || !TextUtils.isDigitsOnly(code)) {
            return false;
        }
        if (data != null && data.cardBinVerifyModel != null && data.cardBinVerifyModel.cvvLength != null
                && !data.cardBinVerifyModel.cvvLength.isEmpty()) {
            for (String len : data.cardBinVerifyModel.cvvLength) {
                if (String.valueOf(code.length()).equals(len == null ? null : len.trim())) {
                    return true;
                }
            }
            return false;
        }
        return code.length() == (hitCidSafeCodeTypeByLocal(cardNumber) ? 4 : 3);
    }
}
