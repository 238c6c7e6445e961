/*
 * The remote toggles as the app reads them from the stand-in's settings file
 * (stubs/apollo-toggles.json): a toggle listed there gives its value, one that is not there is off.
 */
package com.didichuxing.apollo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.flutter.nacho.NachoApolloHelper;

import global.didi.pay.threeds.utils.ThreeDSApollo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApolloToggleTest {

    @Test
    public void listedToggleGivesItsValueAndMissingOneIsOff() {
        assertTrue(ThreeDSApollo.useAdyenTestEnv());
        assertFalse(NachoApolloHelper.getInstance().allowNachoContainerStopRender());
    }
}
