package com.didi.flp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.flp.data_structure.NetLocation;

import org.junit.Test;

public class LocBufferManagerTest {

    private static NetLocation at(double lon, double lat) {
        NetLocation location = new NetLocation();
        location.setLon(lon);
        location.setLat(lat);
        return location;
    }

    @Test
    public void aNetworkFixFartherThanTenKilometresFromEveryRecentOneIsAJump() {
        LocBufferManager buffer = new LocBufferManager();
        assertFalse(buffer.isJumpPoint(at(-99.1332, 19.4326)));
        // About 5.5 km north: kept.
        assertFalse(buffer.isJumpPoint(at(-99.1332, 19.4826)));
        // About 22 km further north, away from both: a jump, and the buffer stays as it was.
        assertTrue(buffer.isJumpPoint(at(-99.1332, 19.6826)));
        assertTrue(buffer.isJumpPoint(at(-99.1332, 19.6826)));
        // Within 10 km of one buffered fix but not the other: the buffer restarts with it, and a fix
        // near it is no jump.
        assertFalse(buffer.isJumpPoint(at(-99.1332, 19.5626)));
        assertFalse(buffer.isJumpPoint(at(-99.1332, 19.6226)));
    }
}
