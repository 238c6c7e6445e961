/*
 * Checks cent-to-money formatting in WalletElvishUtil, once through the
 * brazilFintechUnitConversion Flutter call under a Brazilian locale and once directly under the US
 * locale. Both tests change the default locale, so the value captured when the instance is built
 * is restored after each one.
 */
package com.didi.payment.wallet_ui.edit.watch;

import static org.junit.Assert.assertEquals;

import com.didi.drouter.api.DRouter;
import com.didi.global.wallet.service.flutter.IFlutterCallNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletElvishUtilTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void flutterGetsCentsAsBrazilianMoneyText() {
        Locale.setDefault(new Locale("pt", "BR"));
        Map<String, Object> reply = new HashMap<>();
        IFlutterCallNative conversion = DRouter.build(IFlutterCallNative.class)
                .setAlias("brazilFintechUnitConversion").getService();
        conversion.call(Collections.singletonMap("amountFen", 123456), reply::putAll);
        // 123456 cents is 1234.56, written in pt-BR with a dot for thousands and a comma for
        // decimals.
        assertEquals("1.234,56", reply.get("outValue"));
    }

    @Test
    public void smallAndNegativeAmountsKeepTwoDecimals() {
        Locale.setDefault(Locale.US);
        // 5 cents pads to 0.05, and -1200 keeps its sign and two zero decimals; the text "null"
        // gives an empty string rather than an exception.
        assertEquals("0.05", WalletElvishUtil.formatAmountCentToDollar("5"));
        assertEquals("-12.00", WalletElvishUtil.formatAmountCentToDollar("-1200"));
        assertEquals("", WalletElvishUtil.formatAmountCentToDollar("null"));
    }
}
