/*
 * Builds the risk extra data for the Robolectric Application and parses it as JSON, checking its
 * product id and its delivery city id.
 */
package com.didi.soda.customer.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiskDeviceprintHelperTest {

    @Test
    public void extraDataCarriesTheProductAndTheDeliveryCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        JSONObject extra = new JSONObject(RiskDeviceprintHelper.buildExtraData(app));

        assertEquals("392", extra.getString("productId"));
        // No address is selected in this test, and the city id comes back as "0".
        assertEquals("0", extra.getString("locationCityid"));
    }
}
