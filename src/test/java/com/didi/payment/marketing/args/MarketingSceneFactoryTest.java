package com.didi.payment.marketing.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketingSceneFactoryTest {

    @Test
    public void installmentPageInBrazilGetsItsProductionSceneIdFromTheRegisteredService() {
        // wallet_installment_scene is InstallmentSceneServiceImpl in the DRouter service table;
        // the app is not debuggable, so not the simulation environment.
        assertEquals("348615503967", MarketingSceneFactory.obtainSceneId("wallet_installment_scene", "BR"));
    }

    @Test
    public void countryWithoutAnIdAndUnknownAliasGetNoSceneId() {
        assertNull(MarketingSceneFactory.obtainSceneId("wallet_cdi_scene", "MX"));
        assertNull(MarketingSceneFactory.obtainSceneId("wallet_unknown_scene", "BR"));
    }
}
