/*
 * Turns each WebRTC stats report into a 1 to 3 quality level for the audio call. onStatsDelivered
 * scans every stats entry through collectStats, which picks round-trip time and packets lost from
 * remote-inbound entries and bytes sent from the audio transport entry. It then derives a
 * packet-loss delta against the previous report, converts RTT to milliseconds and stores the
 * computeQos result in current_qos. The public fields carry state from one report to the next.
 * buildMetrics packages a quality level and the raw figures for reporting.
 */
package com.didichuxing.mlcp.drtc.sdk;

import com.didichuxing.mlcp.drtc.models.RTCMetrics;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class DRtcStatsCallBack implements RTCStatsCollectorCallback {
    public final String tag = "AyraRtcStatsCallBack";

    public DRtcStatsCallBack(int statsType) {
        super();
        timestampUs = 0.0;
        lastPacketsLost = 0;
        lastBytesSent = 0;
        lostPacketDelta = 0;
        // Both levels start at 3, the value computeQos gives for a score under 30.
        current_qos = 3;
        previousQos = 3;
        this.statsType = statsType;
    }

    public double timestampUs;
    public int lastPacketsLost;
    public int lastBytesSent;
    public int lostPacketDelta;
    public int current_qos;
    public int previousQos;
    public int statsType;

    /**
     * Only entries whose id contains "RemoteInbound" supply RTT and packets lost, and only the
     * entry with id "RTCTransport_audio_1" supplies bytes sent, truncated to int.
     */
    public static void collectStats(AtomicReference<Double> inboundRtt, AtomicInteger inboundPktLost, AtomicInteger sendtBytes, String id, RTCStats report) {
        if(id.contains("RemoteInbound"))
        {
            Double roundTripTime = ((Double)report.getMembers().get("roundTripTime"));
            inboundRtt.set(roundTripTime.doubleValue());
            inboundPktLost.set(((Integer)report.getMembers().get("packetsLost")));
        }

        if(id.equals("RTCTransport_audio_1"))
            sendtBytes.set(((BigInteger) report.getMembers().get("bytesSent")).intValue());
    }

    /**
     * Loss above 10 adds 50 and loss of 6 to 10 adds 30. RTT above 1000 adds 100 and RTT above 500
     * up to 1000 adds 60. A score of 0–29 maps to 3, 30–89 to 2 and 90 or more to 1. For example,
     * RTT 700 with loss 7 scores 90 and gives 1, while RTT 600 with loss 0 scores 60 and gives 2.
     */
    public final int computeQos(double rtt, int inboundPktLost) {
        int qos_compute_val = 0;
        if (inboundPktLost > 5) {
            if (inboundPktLost <= 5 || inboundPktLost > 10) {
                qos_compute_val += 50;
            } else {
                qos_compute_val += 30;
            }
        }
        if (rtt <= 500.0) {
            // low rtt adds nothing
        } else if (rtt <= 500.0 || rtt > 1000.0) {
            qos_compute_val += 100;
        } else {
            qos_compute_val += 60;
        }
        switch ((qos_compute_val >= 0 && qos_compute_val < 30) ? 0 : ((qos_compute_val >= 30 && qos_compute_val < 90) ? 1 : 2)) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 3;
        }
    }

    public final RTCMetrics buildMetrics(int qos, int sentBytes, double rtt, int inboundPktLost)
    {
        // The quality level becomes the metrics' top-level string, followed by three named entries
        // for bytes sent, RTT and loss.
        RTCMetrics metrics = new RTCMetrics(String.valueOf(qos));
        List<RTCMetrics.MetricData> metric_data_list = new ArrayList<>();
        metric_data_list.add(metrics.new MetricData("aduioBw", String.valueOf(sentBytes)));
        metric_data_list.add(metrics.new MetricData("rtt", String.valueOf(rtt)));
        metric_data_list.add(metrics.new MetricData("lostpkt", String.valueOf(inboundPktLost)));
        metrics.AddMetricDatas(metric_data_list);
        return metrics;
    }

    public int getCurrent_qos() {
        return current_qos;
    }

    @Override
    public void onStatsDelivered(RTCStatsReport report) {
        AtomicReference<Double> inboundRtt = new AtomicReference<>(0.0);
        AtomicInteger inboundPktLost = new AtomicInteger();
        AtomicInteger sendtBytes = new AtomicInteger();
        report.getStatsMap().forEach((id, node) ->
                collectStats(inboundRtt, inboundPktLost, sendtBytes, id, node));
        // Integer division by 10: for example, a previous total of 20 and a new total of 95 give
        // (95−20)/10 = 7.
        lostPacketDelta  = (inboundPktLost.get() - lastPacketsLost) / 10;
        // A report with no packets-lost figure leaves the previous total in place rather than
        // resetting it to zero.
        if(inboundPktLost.get() != 0)
            lastPacketsLost = inboundPktLost.get();
        timestampUs = report.getTimestampUs();
        // WebRTC reports roundTripTime in seconds, so multiplying by 1000 gives the milliseconds
        // that computeQos thresholds expect.
        current_qos =  computeQos(inboundRtt.get() * 1000.0, lostPacketDelta);
        lastBytesSent = sendtBytes.get();
    }

}
