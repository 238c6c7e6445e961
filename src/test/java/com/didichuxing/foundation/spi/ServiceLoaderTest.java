/*
 * The @ServiceProvider registry as the app reads it: the font settings the Soda app provides are
 * found through the fintech service-loader helper, by their interface alone.
 */
package com.didichuxing.foundation.spi;

import static org.junit.Assert.assertTrue;

import com.didi.payment.diff_soda.flutter.SodaFontConfig;
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil;
import com.didiglobal.font.iface.IFontConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    @Test
    public void findsTheRegisteredProviderOfAnInterface() {
        IFontConfig config = FntServiceLoaderUtil.getInstance().load(IFontConfig.class);
        assertTrue(config instanceof SodaFontConfig);
    }
}
