/*
 * The app's side of the Flutter currency formatting: an amount written in the app's language with
 * the currency's decimals, and the currency's symbol, as separate parts. An unknown currency code
 * throws, and the register answers Dart without a result.
 */
package com.didi.rlab.uni_customer_business.polymer.elvish;

import com.didi.localization.Localization;
import com.didi.localization.internal.L10nUtils;

import java.text.NumberFormat;
import java.util.Currency;

public class ElvishServiceImpl implements ElvishService {

    @Override
    public ElvishModel currencyFormatComponentsWithNumber(double number, String currencyAcronym) {
        int digits = Math.max(0, Currency.getInstance(currencyAcronym).getDefaultFractionDigits());
        NumberFormat format = NumberFormat.getNumberInstance(L10nUtils.string2Locale(Localization.sLanguage));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        ElvishModel model = new ElvishModel();
        model.setNumber(format.format(number));
        model.setUnit(Localization.getCurrencySymbol(currencyAcronym, null));
        return model;
    }
}
