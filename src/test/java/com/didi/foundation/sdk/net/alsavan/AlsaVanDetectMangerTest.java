package com.didi.foundation.sdk.net.alsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlsaVanDetectMangerTest {

    /** The app's start turns the weak-network detector on (toggle soda_c_alsavan): it follows the default network and measures the toggle's host. */
    @Test
    public void theAppStartMeasuresTheToggleHost() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        String round = firstRound("localhost");
        assertTrue(round, round.matches("localhost rtt \\d+ ms: good network"));
    }

    /** A host that does not resolve answers no ping: each counts as a failed request's time, so the network is weak. */
    @Test
    public void aHostThatDoesNotResolveIsAWeakNetwork() throws InterruptedException {
        AlsaVanDetectManger.getInstance().init(AlsaVanParam.AlsaVanParamsBuilder.create().setOpen(true)
                .setApplication(RuntimeEnvironment.getApplication()).setHost("nohost.invalid").build());
        assertEquals("nohost.invalid rtt 7000 ms: weak network", firstRound("nohost.invalid"));
    }

    private static String firstRound(String host) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlsaVan")) {
                if (item.msg.startsWith(host + " ")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "no round for " + host;
    }
}
