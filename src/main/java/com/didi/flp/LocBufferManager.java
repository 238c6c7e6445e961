/*
 * Decides whether a network fix is a jump by comparing it with a buffer of recently accepted
 * fixes. The buffer holds at most 10 points and is discarded after 60 s without an update.
 */
package com.didi.flp;

import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;

import java.util.LinkedList;

public class LocBufferManager{
    private LinkedList<NetLocation> recentPoints = new LinkedList<>();
    private final long timeWindow = 60000L;
    private final long jumpDistance = 10000L;
    private final long bufferCapacity = 10;
    private long lastUpdateTime = 0;

    public LocBufferManager(){
        recentPoints.clear();
        lastUpdateTime = 0;
    }

    public void clear(){
        recentPoints.clear();
        lastUpdateTime = 0;
    }

    /**
     * A point is rejected only when it lies farther than jumpDistance from every buffered point.
     * Close to all points, it is appended and the oldest beyond 10 are dropped. Far from only
     * some, the buffer restarts with just this point.
     */
    public boolean isJumpPoint(NetLocation currentPoint){
        if( currentPoint == null )
        {
            return true;
        }
        if (recentPoints.size() <= 0){
            recentPoints.add(currentPoint);
            lastUpdateTime = System.currentTimeMillis();
            return false;
        }

        long _now = System.currentTimeMillis();
        // More than 60000 ms since the last accepted point means the old buffer is stale, so the
        // new point starts a fresh buffer.
        if (_now - this.lastUpdateTime > this.timeWindow ){
            recentPoints.clear();
            recentPoints.add(currentPoint);
            lastUpdateTime = _now;
            return false;
        }

        int count = 0;
        for(NetLocation p : recentPoints){
            double distance = CoordinateUtils.calcdistance(p.getLon(), p.getLat(), currentPoint.getLon(), currentPoint.getLat());
            if (distance > this.jumpDistance){
                count++;
            }
        }

        if (count <= 0){
            recentPoints.add(currentPoint);
            while (recentPoints.size() > this.bufferCapacity){
                recentPoints.removeFirst();
            }
            lastUpdateTime = _now;
            return false;
        }

        // For example, with 3 buffered points, a count of 3 rejects the point, while a count of 1
        // or 2 rebuilds the buffer around it.
        if (count == recentPoints.size()){
            return true;
        }else{
            recentPoints.clear();
            recentPoints.add(currentPoint);
            lastUpdateTime = _now;
            return false;
        }
    }

}
