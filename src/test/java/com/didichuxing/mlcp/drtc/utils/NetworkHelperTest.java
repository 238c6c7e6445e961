/*
 * Checks that parseDetectResult returns Bad for ping output with 30% packet loss, even though its
 * round trips are short: 10.1 to 30.2 ms with a 20 ms average.
 */
package com.didichuxing.mlcp.drtc.utils;

import static org.junit.Assert.assertEquals;

import com.didichuxing.mlcp.drtc.enums.NetworkQosLevel;

import org.junit.Test;

public class NetworkHelperTest {

    @Test
    public void aPingWithThirtyPercentLossRatesTheNetworkBadThoughItsRoundTripsAreShort() {
        // Built as a StringBuffer because parseDetectResult takes one; the text follows ping's
        // usual output: one reply line, the statistics header, the loss summary and the rtt line.
        StringBuffer ping = new StringBuffer()
                .append("64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=10.1 ms\n")
                .append("--- rtc-api.example ping statistics ---\n")
                .append("10 packets transmitted, 7 received, 30% packet loss, time 9012ms\n")
                .append("rtt min/avg/max/mdev = 10.100/20.000/30.200/5.000 ms\n");

        assertEquals(NetworkQosLevel.Bad, new NetworkHelper.NetInfo().parseDetectResult(ping));
    }
}
