/*
 * Classifies the quality of incoming GPS fixes as good or bad by matching them against nearby road
 * links and recent network fixes, and reports changes to a listener. A single shared instance
 * collects every third GPS fix and every network fix into thread-safe lists while judging is on.
 * Each arrival posts a task to the work handler. The GPS task measures link distances for the
 * newest fix, builds a 27-value feature vector from the fix history and the network fixes, and
 * scores it with a native predictor. It then smooths per-fix verdicts before notifying. startJudge
 * needs setWorkHandler to have been called first, or judging never turns on.
 */
package com.didi.flp;

import android.content.Context;
import android.os.Handler;

import com.didi.flp.data_structure.InternalLocation;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.LinkGeoPointGcj;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.QualityLocation;
import com.didi.flp.data_structure.QualityNL;
import com.didi.flp.data_structure.WifiMinDistWrapper;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FishboneQueryUtils;
import com.didi.flp.utils.QueryFishboneLatch;
import com.didi.flp.utils.FLPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationQualityModel {

	public final static int QUALITY_GOOD = 0;
	public final static int QUALITY_BAD = 1;

	private LocationQualityListener qualityListener;
	/**
	 * Entries whose timestamp is more than this many timestamp units behind the newest GPS fix are
	 * dropped by removeExpired; the other windows in judgeQuality (120, 60, 15) are compared
	 * against it.
	 */
	private final long expiryMillis = 150L;

	private FishboneQueryUtils gpsQueryUtils;
	private FishboneQueryUtils networkQueryUtils;

	/**
	 * Counts GPS fixes between samples so that only every third fix is kept.
	 */
	private int gpsSampleCounter = 0;
	private volatile boolean judging = false; //判别器开关
	private CopyOnWriteArrayList<QualityLocation> gpsLocations = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<QualityNL> networkLocations = new CopyOnWriteArrayList<>();
	/**
	 * Smoothed quality last reported to the listener; per-fix verdicts live in each
	 * QualityLocation.qualityOut.
	 */
	private volatile int quality = QUALITY_GOOD;
	private volatile Handler workHandler;
	private Runnable judgeTask;//gps定位判别
	private Runnable networkTask;// wifi定位计算

	private Context context;

	private static volatile LocationQualityModel instance;

	private LocationQualityModel(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking on a volatile field creates one instance; the context passed on the
	 * first call is kept and later contexts are ignored.
	 */
	public static LocationQualityModel getInstance(Context context){
		if(instance == null){
			synchronized (LocationQualityModel.class){
				if(instance == null){
					instance = new LocationQualityModel(context);
				}
			}
		}
		return instance;
	}

	public void updateGPS(InternalLocation loc){
		if(judging) {
			// The counter is 0 on the first call, so fixes 1, 4, 7 and so on are stored: after a
			// store it is reset to 0 and then incremented to 1, and it must climb back to 3 before
			// the next store.
			if(gpsSampleCounter%3 == 0){
				gpsLocations.add(new QualityLocation(loc));
				if(workHandler != null) {
					workHandler.post(judgeTask);
				}
				gpsSampleCounter = 0;
			}
			gpsSampleCounter++;
		}
	}

	public void updateNetworkLocation(NetLocation networkLocation){
		if(judging) {
			networkLocations.add(new QualityNL(networkLocation));
			if (workHandler!=null) {
				workHandler.post(networkTask);
			}
		}
	}

	public void setQualityListener(LocationQualityListener qualityListener){
		this.qualityListener = qualityListener;
	}

	public void setWorkHandler(Handler handler) {
		this.workHandler = handler;
	}

	/**
	 * Resets the reported quality to good without notifying the listener. The newest sample is
	 * also marked good, so the two-consecutive-bad rule needs two fresh bad verdicts before it can
	 * switch back to bad.
	 */
	public void forceChangeQuality(){
		quality = QUALITY_GOOD;
		if(gpsLocations != null && gpsLocations.size() > 0){
			QualityLocation qualityLocation = gpsLocations.get(gpsLocations.size()-1);
			qualityLocation.qualityOut  = QUALITY_GOOD;
			gpsLocations.set(gpsLocations.size()-1, qualityLocation);
		}
	}

	public void startJudge(){

		if (judging) {
			return;
		}

		// Without a handler, judging stays off and nothing is recorded, so setWorkHandler must be
		// called before this. Each start creates fresh query helpers for the two tasks.
		if(workHandler!=null) {
			judgeTask = new LocQualityJudgeTask();
			networkTask = new calcWifiFeatures();
			
			gpsQueryUtils = new FishboneQueryUtils();
			networkQueryUtils = new FishboneQueryUtils();

			judging = true;
			FLPLog.toBamai("[FLP.LQ] --> start quality judge "+quality);
		}
	}

	public void stopJudge(){

		if (!judging) return;

		// Only pending judge posts are removed here; the lists and counters are then reset so a
		// later start begins from an empty history.
		if(workHandler!=null) {
			workHandler.removeCallbacks(judgeTask);
		}
		gpsLocations.clear();
		networkLocations.clear();
		quality = QUALITY_GOOD;
		gpsSampleCounter = 0;
		judging = false;

		FLPLog.toBamai("[FLP.LQ] --> stop quality judge "+quality);
	}

	/**
	 * Finds, for the newest network fix, the closest route-plan link within a 50-unit box around
	 * it. It stores that distance and the projection onto the link in the fix for later use by
	 * judgeQuality.
	 */
	private class calcWifiFeatures implements Runnable{

		@Override
		public void run() {
			try{
				if(networkLocations.size()<=0) return;
				int nlIndex = networkLocations.size()-1;
				QualityNL currentLocation = networkLocations.get(nlIndex);
				int[] region = CoordinateUtils.genRecBoundary(currentLocation.lon,currentLocation.lat,
					50, "gcj");
				if(region != null){
					QueryFishboneLatch linkSearchLatch = new QueryFishboneLatch();
					networkQueryUtils.setQueryListener(linkSearchLatch);
					networkQueryUtils.queryCache(region[0], region[1], region[2], region[3]);
					// Blocks this handler thread for up to 100 waiting for the cache query; a null
					// or empty result leaves the fix's link fields unchanged.
					LinkBrief[] roadNetworks = linkSearchLatch.waitForResult(100);
					if(roadNetworks != null && roadNetworks.length >0) {
						for (LinkBrief networkLink : roadNetworks) {
							if(networkLink.isRoutePlan) {
								WifiMinDistWrapper ret = CoordinateUtils.calcPoint2LinkDist(currentLocation.lon,currentLocation.lat, networkLink);
								// -1 marks that no plan link has been measured yet, so the first
								// plan link always sets the values; later ones replace it only
								// when strictly closer.
								if(currentLocation.minDistPlanLinks == -1 || (currentLocation.minDistPlanLinks != -1 && ret.dist < currentLocation.minDistPlanLinks)) {
									currentLocation.minDistPlanLinks = ret.dist;
									currentLocation.startProj = ret.startPorj;
									currentLocation.endProj = ret.endProj;
									currentLocation.projLon = ret.projLon;
									currentLocation.projLat = ret.projLat;
								}
							}
						}
					}
				}
				// The fix was modified in place; the write-back happens only if the same object
				// still sits at that index, because expiry or stopJudge may have shrunk the list
				// meanwhile.
				if (nlIndex < networkLocations.size() && networkLocations.get(nlIndex) == currentLocation) {
					networkLocations.set(nlIndex, currentLocation);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Scores every link near the newest GPS fix and records, on that fix, the distance to the
	 * best-scoring link overall and to the best-scoring route-plan link, plus the plan link's
	 * projection and the median link distance.
	 */
	private void updateLinkDistances() throws Exception {
		if(gpsLocations.size()<=0) return;
		int gpsIndex = gpsLocations.size()-1;
		QualityLocation currentGPS = gpsLocations.get(gpsIndex);
		//TODO 返回的是火星的
		int[] region = CoordinateUtils.genRecBoundary(currentGPS.lon,currentGPS.lat,
			50, "gcj");
		if(region != null){
			QueryFishboneLatch linkSearchLatch = new QueryFishboneLatch();
			gpsQueryUtils.setQueryListener(linkSearchLatch);
			gpsQueryUtils.queryCache(region[0], region[1], region[2], region[3]);
			LinkBrief[] roadNetworks = linkSearchLatch.waitForResult(100);
			if(roadNetworks != null && roadNetworks.length >0){
				//candidate links' distances
				ArrayList<Float> linkAngles = new ArrayList<>();
				//closest: highest score
				float closestScore = -Float.MAX_VALUE;
				float closestPlanScore = -Float.MAX_VALUE;
				for(LinkBrief networkLink : roadNetworks){
					//compute distance
					WifiMinDistWrapper ret = CoordinateUtils.calcPoint2LinkDist(currentGPS.lon,currentGPS.lat, networkLink);
					linkAngles.add(ret.dist);
					boolean isVertical = CoordinateUtils.isNotVerticalForLink(networkLink, currentGPS);
					// Scores are zero or negative and higher is better. For example, a link 30
					// away scores -1 before the heading factor.
					float scoreFunc = (float) (-ret.dist/30.0D);
					//平行行驶，需要降低权重，把权重从线性改成多次方的，有利于方向角进行区分
					float prjLnkAngle = -1f;
					float innerPrjAngle = -1f;
					float VDRInnerPrjAngle = -1f;
					if (ret.startPorj!=null && ret.endProj!=null) {
						prjLnkAngle = (float) CoordinateUtils.computeLocAngle(ret.startPorj.lon, ret.startPorj.lat, ret.endProj.lon, ret.endProj.lat);
					}
					if (prjLnkAngle >= 0) {
						innerPrjAngle = (float) CoordinateUtils.getAbsDiffAngle(currentGPS.bearing, prjLnkAngle);
					}
					if (currentGPS.vdrBearingSrc !=0 && currentGPS.vdrAngle >= 0 && prjLnkAngle >= 0){
						VDRInnerPrjAngle = (float) CoordinateUtils.getAbsDiffAngle(currentGPS.vdrAngle, prjLnkAngle);
					}
					// Multiplying a negative score by (angle in radians + 1)^3 pushes misaligned
					// links further down. At 90 degrees, 1.571 + 1 = 2.571, and cubed that is
					// about 17, so the example score drops from -1 to about -17. The reported
					// bearing is used when speed exceeds 1.39 and the bearing is valid; otherwise
					// the VDR angle is used if available.
					if (currentGPS.speed > 1.39 && currentGPS.bearing >= 0 && innerPrjAngle >= 0) {
						scoreFunc *= Math.pow(Math.toRadians(innerPrjAngle)+1,3);
					} else if (VDRInnerPrjAngle >= 0) {
						scoreFunc *= Math.pow(Math.toRadians(VDRInnerPrjAngle)+1,3);
					}
					// When isNotVerticalForLink returns true, log(0.8), about -0.22, is added as a
					// fixed penalty.
					if (ret.dist<Float.MAX_VALUE && isVertical) {
						scoreFunc +=  Math.log(0.8);
					}
					// minDistAllLinks follows the best score, not the smallest distance, so it can
					// exceed the nearest link's distance.
					if(scoreFunc > closestScore){
						currentGPS.minDistAllLinks = ret.dist;
						closestScore = scoreFunc;
					}

					if(networkLink.isRoutePlan) {
						if(scoreFunc > closestPlanScore){
							currentGPS.minDistPlanLinks = ret.dist;
							currentGPS.planLinkProjX = ret.projLon;
							currentGPS.planLinkProjY = ret.projLat;
							currentGPS.startProj = ret.startPorj;
							currentGPS.endProj = ret.endProj;
							closestPlanScore = scoreFunc;
						}
					}

				}

				Collections.sort(linkAngles);
				if(linkAngles.size() > 0){
					// Index size*0.5 picks the upper middle for even counts: with 4 sorted
					// distances it takes index 2.
					int index = (int)(linkAngles.size() * 0.5);
					float percent50Dist = linkAngles.get(index);
					currentGPS.percentDist50 = percent50Dist;
				}
			}
			if (gpsIndex < gpsLocations.size() && gpsLocations.get(gpsIndex) == currentGPS) {
				gpsLocations.set(gpsIndex, currentGPS);
			}
		}
	}

	/**
	 * Builds the feature vector for the newest GPS fix and returns the native predictor's verdict
	 * for that single fix.
	 */
	private int judgeQuality(long mostRecentUpdateTime) throws Exception
	{
		this.removeExpired(mostRecentUpdateTime);


		// 在有网络定位时，或者在没有网络定位且gps定位connected links的情况下，
		// 才允许进行判定，否则定位结果都为good
		if (this.networkLocations.size() < 1 && gpsLocations.get(gpsLocations.size()-1).minDistAllLinks < 0) {
			return QUALITY_GOOD;
		}

		//get nearest network location
		ArrayList<QualityNL> nearestNLSet = new ArrayList<>();
		// Walks network fixes newest first, keeping those within 120 units of the newest GPS
		// timestamp. After the first, a fix is kept only if it lies within 2000 of the previously
		// kept one, so index 0 is the newest kept fix.
		for(int i=networkLocations.size()-1; i>=0; --i) {
			QualityNL nloc = networkLocations.get(i);
			if(mostRecentUpdateTime - nloc.timeStamp<120){
				if(nearestNLSet.size()==0)
					nearestNLSet.add(nloc);
				else {
					double lastdistance = CoordinateUtils.calcdistance(nloc.lon, nloc.lat, nearestNLSet.get(nearestNLSet.size()-1).lon, nearestNLSet.get(nearestNLSet.size()-1).lat);
					if(lastdistance<=2000)
						nearestNLSet.add(nloc);
				}
			}
		}
		float planDistNLIn20s = -1;
		// Uses the larger plan-link distance of the two newest network fixes, unless neither has
		// been measured.
		if (nearestNLSet.size()>=2 && !(nearestNLSet.get(0).minDistPlanLinks == -1 && nearestNLSet.get(1).minDistPlanLinks == -1)) {
			planDistNLIn20s = Math.max(nearestNLSet.get(0).minDistPlanLinks, nearestNLSet.get(1).minDistPlanLinks);
		}

		QualityLocation CurLocation = gpsLocations.get(gpsLocations.size()-1);
		float distDRNL = -1;
		if (nearestNLSet.size() == 1) {
			distDRNL = (float) CoordinateUtils.calcdistance(CurLocation.lon, CurLocation.lat, nearestNLSet.get(0).lon, nearestNLSet.get(0).lat);
		} else if (nearestNLSet.size() >1) {
			int lastIndex = gpsLocations.size()-1;
			int lastLocationBefore = lastIndex;
			// Scans downward and overwrites on each match, so it ends on the lowest index whose
			// timestamp is at or after the second network fix. If none match, it stays at the
			// newest index and the plain distance is used.
			for (int i = gpsLocations.size()-1-1; i >= 0; i--) {
				if (i<gpsLocations.size() && gpsLocations.get(i).timeStamp - nearestNLSet.get(1).timeStamp >=0) {
					lastLocationBefore = i;
				}
			}
			if (lastLocationBefore != lastIndex) {
				float nlAngle = (float) CoordinateUtils.computeLocAngle(nearestNLSet.get(1).lon,nearestNLSet.get(1).lat,nearestNLSet.get(0).lon,nearestNLSet.get(0).lat);
				float deltaNlAngle = (float) CoordinateUtils.computeLocAngle(gpsLocations.get(lastLocationBefore).lon,gpsLocations.get(lastLocationBefore).lat,CurLocation.lon,CurLocation.lat);
				float angleInnerAngle = (float) CoordinateUtils.getAbsDiffAngle(nlAngle,deltaNlAngle);
				// When the GPS movement heading is within 20 degrees of the network-fix heading,
				// the current fix is projected onto the line through the two network fixes. The
				// distance from that projection to the nearer endpoint is used.
				if (angleInnerAngle <= 20) {
					double[] projPoint = CoordinateUtils.calaProjCoord(nearestNLSet.get(0).lon,nearestNLSet.get(0).lat,nearestNLSet.get(1).lon,nearestNLSet.get(1).lat,CurLocation.lon,CurLocation.lat);
					float dist1 = (float) CoordinateUtils.calcdistance(nearestNLSet.get(0).lon,nearestNLSet.get(0).lat,projPoint[0],projPoint[1]);
					float dist2 = (float) CoordinateUtils.calcdistance(nearestNLSet.get(1).lon,nearestNLSet.get(1).lat,projPoint[0],projPoint[1]);
					distDRNL = Math.min(dist1,dist2);
				} else {
					distDRNL = (float) CoordinateUtils.calcdistance(CurLocation.lon, CurLocation.lat, nearestNLSet.get(0).lon, nearestNLSet.get(0).lat);
				}
			} else {
				distDRNL = (float) CoordinateUtils.calcdistance(CurLocation.lon, CurLocation.lat, nearestNLSet.get(0).lon, nearestNLSet.get(0).lat);
			}

		}

		ArrayList<QualityLocation> mostRecentGPSSet = new ArrayList<>();
		// Collects fixes newest first while they are within 15 units of the newest one, stopping
		// at the first older fix.
		for (int i = gpsLocations.size()-1; i>=0; --i) {
			if(mostRecentUpdateTime - gpsLocations.get(i).timeStamp < 15){
				mostRecentGPSSet.add(gpsLocations.get(i));
			} else {
				break;
			}
		}
		float minDistPlanLinksWNLAt = -1;
		float minDistAllLinksWNLAt = -1;
		float dist2NL = -1;
		if (nearestNLSet.size()>0) {
			QualityLocation locationAtThatTime = null;
			dist2NL = Float.MAX_VALUE;

			// Chooses the recent fix closest to the newest network fix and takes its link
			// distances. If no recent fix exists, dist2NL falls back to -1.
			for(int i = 0; i < mostRecentGPSSet.size(); ++i) {
				float distGPSNL = (float) CoordinateUtils.calcdistance(mostRecentGPSSet.get(i).lon, mostRecentGPSSet.get(i).lat, nearestNLSet.get(0).lon, nearestNLSet.get(0).lat);
				if(distGPSNL < dist2NL) {
					locationAtThatTime = mostRecentGPSSet.get(i);
					dist2NL = distGPSNL;
				}
			}

			if (locationAtThatTime != null) {
				minDistPlanLinksWNLAt = locationAtThatTime.minDistPlanLinks;
				minDistAllLinksWNLAt =locationAtThatTime.minDistAllLinks;
			} else {
				dist2NL = -1;
			}
		}

		// 方向角减去VDR一段时间内的差值（算的是最近三秒，这个三秒的差值只看连续3个有的时间，有断了就不算）
		float direction2VDRMoveDiff = -1;
		// Compares the turn between the three newest plan-link projections with the newest fix's
		// vdrAngleChange. It requires all six projection coordinates to be non-negative.
		if (mostRecentGPSSet.size()>=3) {
			QualityLocation k = mostRecentGPSSet.get(0);
			QualityLocation p = mostRecentGPSSet.get(1);
			QualityLocation q = mostRecentGPSSet.get(2);
			if (k.planLinkProjX>=0 && k.planLinkProjY>=0 && p.planLinkProjX>=0 && p.planLinkProjY>=0 && q.planLinkProjX>=0 && q.planLinkProjY>=0 &&
				k.vdrAngleChange != 361) {
				float angle1 = (float) CoordinateUtils.computeLocAngle(q.planLinkProjX,q.planLinkProjY,p.planLinkProjX,p.planLinkProjY);
				float angle2 = (float) CoordinateUtils.computeLocAngle(p.planLinkProjX,p.planLinkProjY,k.planLinkProjX,k.planLinkProjY);
				angle1 = (float) CoordinateUtils.getRelativeDiffAngle(angle1, angle2); // 反向角度
				direction2VDRMoveDiff = (float) CoordinateUtils.getAbsDiffAngle(angle1,k.vdrAngleChange);
			}
		}

		ArrayList<Float> projDirLenDiffStack = new ArrayList<>();
		ArrayList<Float> projDirAngleStack = new ArrayList<>();
		// Pairs each recent fix with the next older one, skipping pairs without projections. Each
		// pair adds the gap between raw and projected move lengths and the angle between raw and
		// projected headings; the features below are max minus min of each list.
		for(int i =0; i<mostRecentGPSSet.size()-1; ++i) {
			QualityLocation q = mostRecentGPSSet.get(i);
			QualityLocation p = mostRecentGPSSet.get(i+1);
			if (q.planLinkProjX >=0 && q.planLinkProjY >=0 && p.planLinkProjX >=0 && p.planLinkProjY >=0) {
				float dist1 = (float) CoordinateUtils.calcdistance(q.lon, q.lat, p.lon, p.lat);
				float dist2 = (float) CoordinateUtils.calcdistance(q.planLinkProjX, q.planLinkProjY, p.planLinkProjX, p.planLinkProjY);
				float angle1 = (float) CoordinateUtils.computeLocAngle(q.lon, q.lat, p.lon, p.lat);
				float angle2 = (float) CoordinateUtils.computeLocAngle(q.planLinkProjX, q.planLinkProjY, p.planLinkProjX, p.planLinkProjY);
				projDirLenDiffStack.add(Math.abs(dist1-dist2));
				projDirAngleStack.add((float) CoordinateUtils.getAbsDiffAngle(angle1,angle2));
			}
		}
		float range8SProjLen = -1;
		float range8SProjAngle = -1;
		if (projDirLenDiffStack.size()>0) {
			range8SProjLen = Collections.max(projDirLenDiffStack)-Collections.min(projDirLenDiffStack);
		}
		if (projDirAngleStack.size()>0) {
			range8SProjAngle = Collections.max(projDirAngleStack)-Collections.min(projDirAngleStack);
		}

		ArrayList<QualityLocation> locationsToNLs = new ArrayList<>();
		float medianDistPoint2NLLink = -1;
		float p80DistPoint2NLLink =-1;
		float medianDistPointNearNLPlan = -1;
		float p80DistPointNearNLPlan = -1;
		if (nearestNLSet.size()>=2) {
			// For each of the two newest network fixes, picks the GPS fix within 60 units of the
			// newest update whose timestamp is closest to it.
			for (int j = 0; j<=1; ++j) {
				QualityNL n = nearestNLSet.get(j);
				QualityLocation tmpLocationToNL = null;
				int innerTime = Integer.MAX_VALUE;
				for (QualityLocation k : gpsLocations) {
					int timeDiff = (int) Math.abs(k.timeStamp - n.timeStamp);
					if ((int) Math.abs(mostRecentUpdateTime - k.timeStamp)<60 && timeDiff < innerTime) {
						innerTime = timeDiff;
						tmpLocationToNL = k;
					}
				}
				if (tmpLocationToNL != null) locationsToNLs.add(tmpLocationToNL);
			}
			if (locationsToNLs.size()>=2) {
				ArrayList<Float> disLocation2NLLink = new ArrayList<>();
				ArrayList<Float> distGPSPointNearNLPlan = new ArrayList<>();
				// Samples fixes, excluding the newest, timed between the two matched fixes. Median
				// and 80th percentile use indexes size*0.5 and size*0.8: with 5 values these are
				// indexes 2 and 4, and with 1 value both are index 0.
				for (int j = 0; j < gpsLocations.size()-1; ++ j) {
					QualityLocation k = gpsLocations.get(j);
					if (k.timeStamp >= locationsToNLs.get(1).timeStamp && k.timeStamp <= locationsToNLs.get(0).timeStamp) {
						float disDist2NL = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(nearestNLSet.get(0).lon, nearestNLSet.get(0).lat, nearestNLSet.get(1).lon, nearestNLSet.get(1).lat, k.lon, k.lat);
						disLocation2NLLink.add(disDist2NL);
						if (k.minDistPlanLinks >= 0) {
							distGPSPointNearNLPlan.add(k.minDistPlanLinks);
						}
					}
				}
				if (disLocation2NLLink.size()>0) {
					Collections.sort(disLocation2NLLink);
					medianDistPoint2NLLink =disLocation2NLLink.get((int) (disLocation2NLLink.size()*0.5));
					p80DistPoint2NLLink =disLocation2NLLink.get((int) (disLocation2NLLink.size()*0.8));
				}
				if (distGPSPointNearNLPlan.size()>0) {
					Collections.sort(distGPSPointNearNLPlan);
					medianDistPointNearNLPlan = distGPSPointNearNLPlan.get((int) (distGPSPointNearNLPlan.size()*0.5));
					p80DistPointNearNLPlan = distGPSPointNearNLPlan.get((int) (distGPSPointNearNLPlan.size()*0.8));
				}

			}
		}

		float differDir = -1;
		// A bearing of exactly 0 is treated as missing here, while the VDR angle only needs to be
		// non-negative.
		if (CurLocation.vdrAngle >=0 && CurLocation.bearing >0) {
			differDir = (float) CoordinateUtils.getAbsDiffAngle(CurLocation.bearing, CurLocation.vdrAngle);
		}

		float dist2NLs = -1;
		float angleDiffPlan = -1;
		float vdrMoveDirDiff = -1;
		float locationMoveDist = -1;
		float locationMoveSpeedDelta = -1;
		if (gpsLocations.size()>=2){
			// The previous stored fix counts only if it is less than 15 units older than the
			// newest; otherwise the four movement features stay -1.
			QualityLocation LocationMoveFrom = gpsLocations.get(gpsLocations.size()-1-1);
			if (mostRecentUpdateTime - LocationMoveFrom.timeStamp >= 15) LocationMoveFrom = null;

			if (LocationMoveFrom != null && nearestNLSet.size()>=1) {
				dist2NLs = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(LocationMoveFrom.lon, LocationMoveFrom.lat, CurLocation.lon, CurLocation.lat, nearestNLSet.get(0).lon, nearestNLSet.get(0).lat);
			}

			if (LocationMoveFrom != null && LocationMoveFrom.planLinkProjY >= 0 && LocationMoveFrom.planLinkProjX >= 0 && CurLocation.planLinkProjX >= 0 && CurLocation.planLinkProjY  >= 0) {
				float angle1 =(float) CoordinateUtils.computeLocAngle(LocationMoveFrom.planLinkProjX,LocationMoveFrom.planLinkProjY,CurLocation.planLinkProjX,CurLocation.planLinkProjY);
				float angle2 =(float) CoordinateUtils.computeLocAngle(LocationMoveFrom.lon,LocationMoveFrom.lat,CurLocation.lon,CurLocation.lat);
				angleDiffPlan = (float) CoordinateUtils.getAbsDiffAngle(angle1,angle2);
			}

			if (LocationMoveFrom != null && CurLocation.vdrAngle >= 0) {
				float angle = (float) CoordinateUtils.computeLocAngle(LocationMoveFrom.lon,LocationMoveFrom.lat,CurLocation.lon,CurLocation.lat);
				vdrMoveDirDiff = (float) CoordinateUtils.getAbsDiffAngle(angle,CurLocation.vdrAngle);
			}

			if (LocationMoveFrom != null) {
				locationMoveDist = (float) CoordinateUtils.calcdistance(LocationMoveFrom.lon,LocationMoveFrom.lat,CurLocation.lon,CurLocation.lat);
				float deltaTime = CurLocation.timeStamp - LocationMoveFrom.timeStamp;
				// Reported speed minus speed implied by displacement over time. It is computed
				// only for a positive time gap, to avoid dividing by zero.
				if (deltaTime>0) {
					locationMoveSpeedDelta =  CurLocation.speed - (locationMoveDist / deltaTime);
				}
			}
		}
		float NLDistLensimple = -1;
		if (nearestNLSet.size()>1) {
			NLDistLensimple = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(nearestNLSet.get(0).lon, nearestNLSet.get(0).lat, nearestNLSet.get(1).lon, nearestNLSet.get(1).lat, CurLocation.lon, CurLocation.lat);
		}

		// 网络定位点距离上一个投影点的的path连线做连线距离(方向角没大的方向角差)
		float NLDistProjProj = -1;
		float NLDistPlanProjProj = -1;
		// Measures against the link segment matched to the newest network fix, but only when that
		// segment's heading is within 30 degrees of the current VDR angle.
		if (nearestNLSet.size()>0 && nearestNLSet.get(0).startProj!=null && nearestNLSet.get(0).endProj != null) {
			LinkGeoPointGcj startEdge = nearestNLSet.get(0).startProj;
			LinkGeoPointGcj endEdge = nearestNLSet.get(0).endProj;
			float projAngle = (float) CoordinateUtils.computeLocAngle(startEdge.lon, startEdge.lat, endEdge.lon, endEdge.lat);
			if (CurLocation.vdrAngle >= 0  && CoordinateUtils.getAbsDiffAngle(projAngle, CurLocation.vdrAngle) <=30.0d) {
				NLDistProjProj = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(startEdge.lon, startEdge.lat, endEdge.lon, endEdge.lat, CurLocation.lon, CurLocation.lat);
				if (CurLocation.planLinkProjX >= 0 && CurLocation.planLinkProjY >= 0 ) {
					NLDistPlanProjProj = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(startEdge.lon, startEdge.lat, endEdge.lon, endEdge.lat, CurLocation.planLinkProjX, CurLocation.planLinkProjY);
				}
			}
		}

		// 网络定位点distPlan
		float NLDistPlan = -1;
		float locationProjPathProjDistPlan = -1;
		if (nearestNLSet.size()>0) {
			QualityNL n = nearestNLSet.get(0);
			NLDistPlan = n.minDistPlanLinks;
			if (CurLocation.startProj!=null && CurLocation.endProj != null) {
				locationProjPathProjDistPlan = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(CurLocation.startProj.lon, CurLocation.startProj.lat,
					CurLocation.endProj.lon, CurLocation.endProj.lat, n.lon, n.lat);
			}
		}

		// The order is fixed by the predictor's input layout; any feature that could not be
		// computed stays -1, except the fields copied straight from the fix.
		float[] features = new float[]{CurLocation.minDistAllLinks,//0
			CurLocation.minDistPlanLinks,//1
			CurLocation.percentDist50,//2
			NLDistLensimple,// 3
			dist2NLs,// 4
			minDistAllLinksWNLAt,//5
			minDistPlanLinksWNLAt,//6
			dist2NL,//7
			planDistNLIn20s, // 8
			angleDiffPlan,//9
			differDir,//10
			vdrMoveDirDiff,
			locationMoveDist,
			locationMoveSpeedDelta,
			CurLocation.speed, //14
			distDRNL, //15
			medianDistPoint2NLLink,//16
			p80DistPoint2NLLink,//17
			medianDistPointNearNLPlan,//18
			p80DistPointNearNLPlan, //19
			NLDistProjProj,//20
			NLDistPlan, //21
			NLDistPlanProjProj,//22
			locationProjPathProjDistPlan, //23
			direction2VDRMoveDiff,//24
			range8SProjLen, //25
			range8SProjAngle};//26


		float score = 0;
		try {
			// Any failure in the native call is swallowed, leaving the score at 0 and therefore a
			// good verdict.
			score = JniUtils.predictQuality(features);
		} catch (Throwable e) {
		}

		int onlyByMLNet = score > 0.7 ? QUALITY_BAD : QUALITY_GOOD;

		// logic to determine quality
		return onlyByMLNet;
	}

	/**
	 * Collects expired entries first and removes them in one call per list, which also keeps
	 * iteration on the copy-on-write snapshots separate from removal.
	 */
	private void removeExpired(long timestamp){
		ArrayList<QualityLocation> expireItem = new ArrayList<>();
		for (QualityLocation gps : gpsLocations) {
			if(timestamp - gps.timeStamp > expiryMillis){
				expireItem.add(gps);
			}
		}

		ArrayList<QualityNL> nlExpireItem = new ArrayList<>();
		for (QualityNL nl : networkLocations) {
			if(timestamp - nl.timeStamp > expiryMillis){
				nlExpireItem.add(nl);
			}
		}

		gpsLocations.removeAll(expireItem);
		networkLocations.removeAll(nlExpireItem);
	}

	/**
	 * Runs on the work handler for each stored GPS fix: it scores the newest fix, then applies
	 * smoothing before any listener call.
	 */
	private class LocQualityJudgeTask implements Runnable {

		@Override
		public void run() {
			try {
				if(gpsLocations.size()<=0) return;
				//compute min-distance with roads
				updateLinkDistances();
				//get quality
				long mostRecentUpdateTime = gpsLocations.get(gpsLocations.size() - 1).timeStamp;
				gpsLocations.get(gpsLocations.size()-1).qualityOut = judgeQuality(mostRecentUpdateTime);

				int newQuality = quality;
				// Two consecutive bad verdicts switch the reported quality to bad.
				if (gpsLocations.size() >= 2) {
					if (gpsLocations.get(gpsLocations.size()-1).qualityOut == QUALITY_BAD && gpsLocations.get(gpsLocations.size()-2).qualityOut == QUALITY_BAD) {
						newQuality = QUALITY_BAD;
					}
				}
				// Among the last 8 verdicts, at most one bad switches back to good. This cannot
				// clash with the rule above, since two consecutive bad verdicts already make the
				// sum at least 2.
				if (gpsLocations.size() >= 8) {
					int sumQuality = 0;
					for (int i = gpsLocations.size()-1; i >= gpsLocations.size()-8; --i) {
						sumQuality += gpsLocations.get(i).qualityOut;
					}
					if (sumQuality <= 1) {
						newQuality = QUALITY_GOOD;
					}
				}
				// The listener is called only on an actual change, and quality is updated only
				// when a listener is set.
				if(newQuality != quality && qualityListener != null){
					quality = newQuality;
					qualityListener.onLocationQualityChanged(quality);
				}
			} catch (Exception e) {
			}
		}
	}
}
