package com.didi.payment.creditcard.global.v2.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.creditcard.global.model.bean.CardBinVerify;
import com.didi.payment.creditcard.global.utils.CardUtils;
import com.didi.payment.creditcard.global.widget.CardEditText;

import java.util.Calendar;

/**
 * Checks of the add-card form's fields: a complete card number (length and Luhn check), an expiry
 * date MM/YY that is a real month not yet past, and a safe code of the card's length. A failed
 * check shows the field's error view; the card-bin lookup's verdict on the number is kept for the
 * submit check.
 */
public class CheckViewHelperOptV2 {

    public boolean cardBinSupport = true;
    public String cardBinMsg = "";
    private CharSequence defaultSafeCodeError;

    public boolean isCardBindComplete(String cardNo) {
        return CardUtils.isValidCardNumber(cardNo);
    }

    public void setCardBinSupport(boolean support, String msg) {
        cardBinSupport = support;
        cardBinMsg = msg;
    }

    /**
     * Shows errorView when the date is no valid MM/YY or lies before the current month.
     */
    public boolean checkDate(CardEditText dateEdit, TextView errorView) {
        boolean valid = isDateValid(dateEdit.getTextWithoutSpace(), Calendar.getInstance());
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    static boolean isDateValid(String date, Calendar now) {
        if (date == null || !date.matches("\\d{2}/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(date.substring(0, 2));
        int year = 2000 + Integer.parseInt(date.substring(3));
        if (month < 1 || month > 12) {
            return false;
        }
        int nowYear = now.get(Calendar.YEAR);
        return year > nowYear || (year == nowYear && month >= now.get(Calendar.MONTH) + 1);
    }

    public void resetDate(TextView errorView) {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Shows errorView, with the server's message for this card when it sent one, when the code
     * has no length allowed for the number.
     */
    public boolean checkSafeCode(CardEditText cardNoEdit, CardEditText cvvEdit, TextView errorView, CardBinVerify.Data data) {
        boolean valid = CardUtils.isValidSafeCode(cardNoEdit.getTextWithoutSpace(), cvvEdit.getTextWithoutSpace(), data);
        if (!valid && defaultSafeCodeError == null) {
            defaultSafeCodeError = errorView.getText();
        }
        if (!valid && data != null && data.cardBinVerifyModel != null
                && !TextUtils.isEmpty(data.cardBinVerifyModel.cvvErrorMsg)) {
            errorView.setText(data.cardBinVerifyModel.cvvErrorMsg);
        } else if (!valid) {
            errorView.setText(defaultSafeCodeError);
        }
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    public void resetSafeCode(TextView errorView) {
        errorView.setVisibility(View.GONE);
    }
}
