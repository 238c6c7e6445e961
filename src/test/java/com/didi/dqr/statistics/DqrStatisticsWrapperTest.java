/*
 * Feeds DqrStatisticsWrapper one successful scan through a recording tracker: startTrack(2) gives
 * two start events, markSuccess and stopTrack give two success events, the repeated stopTrack adds
 * nothing, and only the second success event carries the stashed code.
 */
package com.didi.dqr.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DqrStatisticsWrapperTest {

    @Test
    public void aSuccessfulScanReportsItsStagesAndOnlyTheSecondSuccessEventCarriesTheCode() {
        List<String> names = new ArrayList<>();
        List<Map<String, Object>> events = new ArrayList<>();
        DqrStatisticsWrapper wrapper = new DqrStatisticsWrapper();
        wrapper.setEventTrackingImpl((name, params) -> {
            names.add(name);
            events.add(params);
        });

        wrapper.stashCode("ignored before the session starts");
        wrapper.startTrack(2);
        // A negative stage time is reported as 0.
        wrapper.stage(ConsumingStage.Decode, -5);
        wrapper.stage(ConsumingStage.Binarization, 12);
        wrapper.stashCode("https://pay.example/qr/42");
        wrapper.markSuccess();
        wrapper.stopTrack();
        // The four names asserted below show that this second stop reports nothing more.
        wrapper.stopTrack();

        assertEquals(List.of("tech_dqr_statistics_start", "tech_qj_dqr_statistics_start",
                "tech_dqr_statistics_success", "tech_qj_dqr_statistics_success"), names);
        assertEquals(events.get(0).get("session_id"), events.get(2).get("session_id"));
        assertEquals("", events.get(2).get("url"));
        assertEquals("https://pay.example/qr/42", events.get(3).get("url"));
        assertEquals(0L, events.get(3).get("consuming_decode"));
        assertEquals(12L, events.get(3).get("consuming_binarization"));
        // The position stage, never reported, reads -1; the values are Longs, so the expected ones
        // are long literals.
        assertEquals(-1L, events.get(3).get("consuming_position"));
    }
}
