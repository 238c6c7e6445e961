/*
 * Judges at intervals whether GPS fixes can be trusted, by comparing them with network fixes on a
 * Handler. Callers feed fixes through updateGPS and updateNetworkLocation, which append to
 * copy-on-write lists that the judge task also reads. startJudge posts a LocQualityJudgeTask,
 * which drops fixes older than 90 s and clusters the network fixes. It then pairs each cluster
 * centre with the GPS fix nearest in time and runs shape, distance and area-to-length tests.
 * Quality stays 1 unless every test passes, which gives 0. Changes go to the listener, and the
 * task re-posts itself every judgeInterval until stopJudge resets everything to 1; with no Handler
 * set, startJudge posts nothing.
 */
package com.didi.flp;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FLPLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationQualityManager {

    // 定位点的过期时间，90s
    private final long expireDuration = 90 * 1000;
    // 质量评估的初始间隔，10s
    private final long initialInterval = 10 * 1000;
    // 评估间隔，10s
    private long judgeInterval = initialInterval;

    /**
     * Published through double-checked locking in getInstance; volatile so a thread that skips the
     * lock sees a fully built object.
     */
    private static volatile LocationQualityManager instance;
    /**
     * Volatile because startJudge, stopJudge and the task's re-post check all read it; a null
     * handler makes startJudge do nothing.
     */
    private volatile Handler workHandler;
    /**
     * 定位质量监听器
     */
    private LocationQualityListener qualityListener;
    /**
     * 质量评估任务
     */
    private Runnable judgeTask;

    /**
     * 质量评估是否正在进行中
     */
    private volatile boolean judging = false;
    /**
     * gps定位点容器
     */
    private CopyOnWriteArrayList<Location> gpsLocations;
    /**
     * 无线定位点容器
     */
    private CopyOnWriteArrayList<NetLocation> networkLocations;
    /**
     * GPS有效为1，失效为0
     */
    private volatile float quality;
    /**
     * 质量评估的采样次数
     */
    private volatile int sampleCount;
    private Context context;

    private LocationQualityManager(Context context) {
        this.gpsLocations = new CopyOnWriteArrayList<>();
        this.networkLocations = new CopyOnWriteArrayList<>();
        // Starts at 1, so the first change a listener can see is a drop to 0.
        this.quality = 1;
        this.sampleCount = 0;
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored because the
     * instance already exists.
     */
    public static LocationQualityManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationQualityManager.class) {
                if (instance == null) {
                    instance = new LocationQualityManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 更新GPS位置点
     */
    public void updateGPS(Location gpsLoc) {
        // Append only; expired fixes are dropped only when the judge task runs, or all at once by
        // stopJudge.
        gpsLocations.add(gpsLoc);
    }

    /**
     * 更新网络位置点
     */
    public void updateNetworkLocation(NetLocation netLoc) {
        // Arrival order matters: earlier points seed clusters, and cluster centres come out in
        // seed order, which is the order the segment checks later walk.
        networkLocations.add(netLoc);
    }

    /**
     * 设置定位质量回调监听器
     */
    public void setQualityListener(LocationQualityListener listener) {
        this.qualityListener = listener;
    }

    /**
     * 设置运行任务的Handler
     */
    public void setWorkHandler(Handler handler) {
        this.workHandler = handler;
    }

    /**
     * 开始定位质量判断
     */
    public void startJudge() {
        // Prevents a second self-repeating task from being posted while one is already looping.
        if (judging) {
            return;
        }

        if (workHandler != null) {
            judgeTask = new LocQualityJudgeTask();
            workHandler.post(judgeTask);

            // Set only after a successful post, so calling startJudge before setWorkHandler leaves
            // judging false and the call can be repeated later.
            judging = true;
            FLPLog.toBamai("[FLP.LQ] --> start quality judge " + quality);
        }

    }

    /**
     * 停止定位质量判断
     */
    public void stopJudge() {
        if (!judging) {
            return;
        }

        if (workHandler != null) {
            // Drops the pending delayed run so the loop stops.
            workHandler.removeCallbacks(judgeTask);
        }
        gpsLocations.clear();
        networkLocations.clear();
        // The listener hears the reset only when quality was 0, so it is never told 1 twice in a
        // row.
        if (quality != 1 && qualityListener != null) {
            qualityListener.onLocationQualityChanged(1);
        }
        quality = 1;
        sampleCount = 0;
        judging = false;

        FLPLog.toBamai("[FLP.LQ] --> stop quality judge " + quality);
    }

    /**
     * 判断定位质量
     *
     * @param currTimeMillis 当前时间
     * @return 如果定位点较少，返回定位质量为可信，即1
     */
    private float computeQuality(long currTimeMillis) {

        // 1 移除过期的GPS定位点，网络定位点
        removeExpired(currTimeMillis);
        // 2 对网络定位点做聚类
        ArrayList<NetLocation> clusterNetLocs = clusterNetLocations(networkLocations);
        // 2.1 若没有网络定位点，定位质量可信，即1
        if (clusterNetLocs == null) {
            return 1;
        }
        // 若网络定位点小于3个或者gps定位点小于2个，定位质量可信，即1
        if (clusterNetLocs.size() < 3 || gpsLocations.size() <= 1) {
            // Counts cluster centres, not raw fixes: five network fixes all within 20 m of each
            // other form one centre and still return 1.
            return 1;
        }
        // 3 构建GPS与网络点同时回放的形态
        // 3.1 对网络点寻找对应的GPS点，组成同时回放形态
        ArrayList<Location> gpsLocsMatchNetwork = new ArrayList<>();
        // Pairs by time, not position, so several centres can map to the same GPS fix and give a
        // zero-length GPS segment.
        for (NetLocation netLoc:clusterNetLocs
             ) {
            Location matchGpsLoc = findNearestGps(netLoc);
            gpsLocsMatchNetwork.add(matchGpsLoc);
        }
        // 3.2 若相邻网络定位点距离小于5米，定位质量可信，即1
        for (int i = 1; i < clusterNetLocs.size(); i++) {
            double lonPrev = clusterNetLocs.get(i-1).getLon();
            double latPrev = clusterNetLocs.get(i-1).getLat();
            double lon = clusterNetLocs.get(i).getLon();
            double lat = clusterNetLocs.get(i).getLat();

            double len = CoordinateUtils.calcdistance(lonPrev,latPrev,lon,lat);
            if (len < 5) {
                return 1;
            }
        }

        // 4 以下进行点对点的connector与长度判断，任一不满足，则定位质量可信，即1
        // 4.1 任一位置，两条线段connector与长度比较
        boolean isTrackDiff = false;
        for (int i = 1; i < clusterNetLocs.size(); i++) {
            double lonPrev = clusterNetLocs.get(i-1).getLon();
            double latPrev = clusterNetLocs.get(i-1).getLat();
            double lon = clusterNetLocs.get(i).getLon();
            double lat = clusterNetLocs.get(i).getLat();
            // Angle of each network segment, compared below with the angle of the segment between
            // the matched GPS fixes.
            double angle = CoordinateUtils.computeLocAngle(lonPrev,latPrev,lon,lat);

            double lonPrevMatch = gpsLocsMatchNetwork.get(i-1).getLongitude();
            double latPrevMatch = gpsLocsMatchNetwork.get(i-1).getLatitude();;
            double lonMatch = gpsLocsMatchNetwork.get(i).getLongitude();;
            double latMatch = gpsLocsMatchNetwork.get(i).getLatitude();;
            double angleMatch = CoordinateUtils.computeLocAngle(lonPrevMatch,latPrevMatch,lonMatch,latMatch);
            // connector diff > 20 or len diff > 50%
            double diffAngle = CoordinateUtils.getAbsDiffAngle(angle,angleMatch);
            double len = CoordinateUtils.calcdistance(lonPrev,latPrev,lon,lat);
            double lenMatch = CoordinateUtils.calcdistance(lonPrevMatch,latPrevMatch,lonMatch,latMatch);
            // A length mismatch counts only when the GPS segment is longer than 40. For example,
            // lenMatch 80 and len 130 give 50/80 = 0.625 > 0.5, so the tracks differ. With
            // lenMatch 30 the ratio is never checked, which also avoids dividing by zero.
            if (diffAngle > 20 || (lenMatch > 40 && (Math.abs(len - lenMatch)/lenMatch) > 0.5)) {
                isTrackDiff = true;
                break;
            }
        }

        // 4.2 所有位置，首尾2点两条线段connector比较
        // 首尾两点线段connector diff > 30
        double lonStart = clusterNetLocs.get(0).getLon();
        // Compares the overall angle from first to last centre with the angle from first to last
        // matched GPS fix, using a looser threshold than the per-segment 20.
        double latStart = clusterNetLocs.get(0).getLat();
        double lonEnd = clusterNetLocs.get(clusterNetLocs.size()-1).getLon();
        double latEnd = clusterNetLocs.get(clusterNetLocs.size()-1).getLat();
        double fstToLastAngle = CoordinateUtils.computeLocAngle(lonStart,latStart,lonEnd,latEnd);

        double lonStartMatch = gpsLocsMatchNetwork.get(0).getLongitude();
        double latStartMatch = gpsLocsMatchNetwork.get(0).getLatitude();
        double lonEndMatch = gpsLocsMatchNetwork.get(gpsLocsMatchNetwork.size()-1).getLongitude();
        double latEndMatch = gpsLocsMatchNetwork.get(gpsLocsMatchNetwork.size()-1).getLatitude();
        double fstToLastAngleMatch = CoordinateUtils.computeLocAngle(lonStartMatch,latStartMatch,lonEndMatch,latEndMatch);

        double entireDiffAngle = CoordinateUtils.getAbsDiffAngle(fstToLastAngle,fstToLastAngleMatch);
        if (entireDiffAngle > 30) {
            isTrackDiff = true;
        }

        // Both the per-segment test and the end-to-end test have run by this point; either one can
        // set the flag.
        if (isTrackDiff) {
            return 1;
        }

        // 5 所有网络点到GPS线段的距离均需在(20 < dis < 300)范围内，任意不满足则为1.0
        boolean isNotNearGps = true;
        for (NetLocation netLoc:clusterNetLocs
             ) {
            // Starting at Float.MAX_VALUE means a centre with no positive distance to any GPS
            // segment stays above 300 and forces a return of 1.
            double disNetToGps = Float.MAX_VALUE;
            for (int i = 1; i < gpsLocsMatchNetwork.size(); i++) {
                Location gpsPrev = gpsLocsMatchNetwork.get(i-1);
                Location gps = gpsLocsMatchNetwork.get(i);
                // Projects the centre onto each consecutive pair of matched GPS fixes; the
                // distance to that projection is the gap for that pair.
                double[] projLoc = CoordinateUtils.calaProjCoord(gpsPrev.getLongitude(),gpsPrev.getLatitude(),
                        gps.getLongitude(),gps.getLatitude(),netLoc.getLon(),netLoc.getLat());
                double dis = CoordinateUtils.calcdistance(projLoc[0],projLoc[1],netLoc.getLon(),netLoc.getLat());

                // Zero distances are skipped, so a centre lying exactly on one GPS segment is
                // measured against the other segments instead.
                if (dis > 0 && dis < disNetToGps) {
                    disNetToGps = dis;
                }
            }
            // Example: nearest gaps of 45, 120 and 15 fail on the third centre, because 15 is not
            // above 20.
            if (disNetToGps <= 20 || disNetToGps >= 300) {
                isNotNearGps = false;
                break;
            }
        }
        if (!isNotNearGps) {
            return 1;
        }

        // 6 若两轨迹相似度(面积比长度)在一定范围内，为0，不确定为1
        double similarType = computeTrackScore(clusterNetLocs,gpsLocsMatchNetwork);
        // 不能轨迹线重合（相似度过大），也不能两条线分离太开
        if (similarType > 50 && similarType < 300) {
            // The only place that returns 0, reached after every earlier test has passed. For
            // example, a score of 120 gives 0, while 40 or 350 give 1.
            return 0;
        }

        return 1;
    }

    /**
     * 轨迹相似度判定
     *
     * @param netLocs 网络定位点
     * @param gpsLocs 与网络定位点对应的GPS点
     * @return 两轨迹所围面积与平均长度之比
     */
    private double computeTrackScore(ArrayList<NetLocation> netLocs,ArrayList<Location> gpsLocs) {
        // 1. 计算两个轨迹所围成的面积
        double totalArea = 0;
        // First set of triangles: network point i with GPS points i and i+1.
        for (int i = 0; i < netLocs.size()-1; i++) {
            double lonA = netLocs.get(i).getLon();
            double latA = netLocs.get(i).getLat();
            double lonB = gpsLocs.get(i).getLongitude();
            double latB = gpsLocs.get(i).getLatitude();
            Location gps1 = gpsLocs.get(i+1);
            double lonC = gps1.getLongitude();
            double latC = gps1.getLatitude();
            double area = CoordinateUtils.calcArea(lonA,latA,lonB,latB,lonC,latC);
            totalArea += area;
        }

        // Second set: network points i-1 and i with GPS point i; together with the first set,
        // these triangles cover the band between the two tracks.
        for (int i = 1; i < gpsLocs.size(); i++) {
            double lonA = netLocs.get(i-1).getLon();
            double latA = netLocs.get(i-1).getLat();
            double lonB = netLocs.get(i).getLon();
            double latB = netLocs.get(i).getLat();
            double lonC = gpsLocs.get(i).getLongitude();
            double latC = gpsLocs.get(i).getLatitude();
            double area = CoordinateUtils.calcArea(lonA,latA,lonB,latB,lonC,latC);
            totalArea += area;
        }

        // 2. 计算两个轨迹总长度
        double gpsTrackLen = 0;
        double netTrackLen = 0;
        double distance;
        for (int i = 1; i < netLocs.size(); i++) {
            double lonA = netLocs.get(i-1).getLon();
            double latA = netLocs.get(i-1).getLat();
            double lonB = netLocs.get(i).getLon();
            double latB = netLocs.get(i).getLat();
            distance = CoordinateUtils.calcdistance(lonA,latA,lonB,latB);

            netTrackLen += distance;
        }
        for (int i = 1; i < gpsLocs.size(); i++) {
            Location gpsA = gpsLocs.get(i-1);
            double lonA = gpsA.getLongitude();
            double latA = gpsA.getLatitude();
            Location gpsB = gpsLocs.get(i);
            double lonB = gpsB.getLongitude();
            double latB = gpsB.getLatitude();
            distance = CoordinateUtils.calcdistance(lonA,latA,lonB,latB);

            gpsTrackLen += distance;
        }
        // Both lists hold one entry per centre, so the two tracks have the same number of
        // segments.
        double avgTrackLen = (gpsTrackLen+netTrackLen)/2;

        // Example: totalArea 6000 with track lengths 100 and 140 gives 6000/120 = 50, which is not
        // above 50, so computeQuality returns 1.
        return totalArea/avgTrackLen;
    }

    /**
     * Collects first and then removes with one removeAll per list. A point exactly 90 s old is
     * kept, because the test is strictly greater than.
     */
    private void removeExpired(long currTimeMillis) {
        ArrayList<Location> expiredGpsRecords = new ArrayList<>();
        ArrayList<NetLocation> expiredNetRecords = new ArrayList<>();
        for (Location gpsLoc:gpsLocations
             ) {
            if (currTimeMillis - gpsLoc.getTime() > expireDuration) {
                expiredGpsRecords.add(gpsLoc);
            }
        }
        for (NetLocation netLoc:networkLocations
             ) {
            if (currTimeMillis - netLoc.getTimeStamp() > expireDuration) {
                expiredNetRecords.add(netLoc);
            }
        }

        gpsLocations.removeAll(expiredGpsRecords);
        networkLocations.removeAll(expiredNetRecords);
    }

    private Location findNearestGps(NetLocation netLoc) {
        // Seeded with the first fix, so the list must not be empty; computeQuality calls this only
        // after finding at least two GPS fixes. Strict < means ties keep the earliest-listed fix.
        Location nearestGpsLoc = gpsLocations.get(0);
        long nearestTime = Math.abs(netLoc.getTimeStamp() - nearestGpsLoc.getTime());
        long diffTime;

        for (Location gpsLoc:gpsLocations
             ) {
            diffTime = Math.abs(netLoc.getTimeStamp() - gpsLoc.getTime());
            if (diffTime < nearestTime) {
                nearestTime = diffTime;
                nearestGpsLoc = gpsLoc;
            }
        }
        return nearestGpsLoc;
    }

    /**
     * 对网络定位进行聚类，闭包距离20米
     *
     * @param sourceArr 网络定位点
     * @return 各聚类的中心点，没有网络定位点时为null
     */
    private ArrayList<NetLocation> clusterNetLocations(CopyOnWriteArrayList<NetLocation> sourceArr) {
        // An empty list yields null, which computeQuality treats as trusted.
        if (sourceArr.size() < 1)
            return null;

        ArrayList<ArrayList<NetLocation>> clusterArrs = new ArrayList<>();
        for (NetLocation netLoc:sourceArr
             ) {
            if (clusterArrs.size() == 0) {
                ArrayList<NetLocation> clusterArr = new ArrayList<>();
                clusterArr.add(netLoc);
                clusterArrs.add(clusterArr);

                continue;
            }

            boolean isInCover = false;
            // Single-link grouping: a point joins the first cluster that has any member under 20 m
            // away. So if A and B are 15 m apart and C is 15 m from B but 30 m from A, all three
            // end up in one cluster. Clusters are never merged.
            for (ArrayList<NetLocation> clusterArr:clusterArrs
                 ) {
                for (NetLocation clusterNetLoc:clusterArr
                     ) {
                    double distance = CoordinateUtils.calcdistance(clusterNetLoc.getLon(),clusterNetLoc.getLat(),
                            netLoc.getLon(), netLoc.getLat());

                    // 距离在闭包半径内，加入聚类
                    if (distance < 20) {
                        clusterArr.add(netLoc);
                        isInCover = true;
                        break;
                    }
                }
                if (isInCover) {
                    break;
                }
            }

            if (!isInCover) {
                ArrayList<NetLocation> clusterArr = new ArrayList<>();
                clusterArr.add(netLoc);
                clusterArrs.add(clusterArr);
            }
        }

        // 聚类中心点构造
        ArrayList<NetLocation> clusterCenterLocs = new ArrayList<>();
        for (ArrayList<NetLocation> clusterArr:clusterArrs
             ) {
            // The centre is the plain mean of longitudes and latitudes, stamped with the newest
            // member's time, so findNearestGps pairs it with GPS near the cluster's latest fix.
            long latestTime = 0;
            double lon = 0;
            double lat = 0;
            for (NetLocation netLoc:clusterArr
                 ) {
                lon += netLoc.getLon();
                lat += netLoc.getLat();

                if (netLoc.getTimeStamp() > latestTime) {
                    latestTime = netLoc.getTimeStamp();
                }
            }

            // New objects are built, so the stored network fixes are left unchanged.
            NetLocation clusterCenterLoc = new NetLocation();
            clusterCenterLoc.setTimeStamp(latestTime);
            clusterCenterLoc.setLon(lon/clusterArr.size());
            clusterCenterLoc.setLat(lat/clusterArr.size());

            clusterCenterLocs.add(clusterCenterLoc);
        }

        return clusterCenterLocs;
    }

    /**
     * Runs on workHandler's thread; both this task and stopJudge write quality and notify the
     * listener.
     */
    private class LocQualityJudgeTask implements Runnable {

        @Override
        public void run() {
            long currTimeMillis = System.currentTimeMillis();
            float newQuality = computeQuality(currTimeMillis);
            // Notifies only on a change, so the listener receives alternating 1 and 0 values.
            if (newQuality != quality) {
                quality = newQuality;
                if (qualityListener != null) {
                    qualityListener.onLocationQualityChanged(quality);
                }
            }

            // 继续质量评估
            if (judging && workHandler != null) {
                // Re-posts the same task object, so the removeCallbacks(judgeTask) call in
                // stopJudge can find it; the next run comes after judgeInterval, 10 s by default.
                workHandler.postDelayed(judgeTask, judgeInterval);
            }
        }
    }
}
