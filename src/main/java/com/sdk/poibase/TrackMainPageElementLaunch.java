/*
 * Records launch milestones of the main page in one map held by a single shared instance, and
 * reports them as an Omega "map_element_show_time" event. Each track method writes only when its
 * guard key is absent, so the first call wins and later calls are ignored until clear().
 * trackAnnotationUpdate calls uploadTrack, which writes -1 for missing timing keys and sends the
 * event only while the uploaded flag is false. clear() empties the map and resets the flag so a
 * new cycle can be recorded. Every instance method is synchronized on the singleton, so the map
 * and flag are changed under one lock.
 */
package com.sdk.poibase;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;

public class TrackMainPageElementLaunch {
    /**
     * These constants are the attribute names in the uploaded event; those with no dedicated
     * method below are filled only through trackEventInfo, which stores the current time under
     * them.
     */
    public final static String splash_start_time = "splash_start_time";

    public final static String app_launch_type = "app_launch_type";
    /**
     * The two constant values for app_launch_type; trackAppLaunchInfo stores whatever string it is
     * given.
     */
    public final static String VALUE_LAUNCH_TYPE_COLD = "cold";
    public final static String VALUE_LAUNCH_TYPE_HOT = "hot";
    public final static String app_launch_time = "app_launch_time";

    public final static String mainactivity_onstart_time = "mainactivity_onstart_time";


    public final static String mainactivity_create_time = "mainactivity_create_time";

    public final static String mapfragment_create_time = "mapfragment_create_time";

    public final static String map_create_time = "map_create_time";

    /**
     * No method here sets this key except trackEventInfo, so uploadTrack sends it as -1 unless a
     * caller recorded it that way.
     */
    public final static String internal_map_initialized_time = "internal_map_initialized_time";

    //初次定位错误
    public final static String loc_first_err_code = "loc_first_err_code";
    public final static String loc_first_err_time = "loc_first_err_time";

    //定位初次回调时间
    public final static String loc_first_callback_time = "loc_first_callback_time";

    public final static String map_initialize_time = "map_initialize_time";

    public final static String map_show_time = "map_show_time";

    public final static String map_vendor = "map_vendor";

    public final static String loc_first_show_lng = "loc_first_show_lng";

    public final static String loc_first_show_lat = "loc_first_show_lat";

    public final static String loc_first_show_time = "loc_first_show_time";

    public final static String loc_start_time = "loc_start_time";

    public final static String pin_request_lng = "pin_request_lng";

    public final static String pin_request_lat = "pin_request_lat";

    public final static String pin_request_time = "pin_request_time";

    public final static String pin_response_lng = "pin_response_lng";

    public final static String pin_response_lat = "pin_response_lat";

    public final static String pin_response_state = "pin_response_state";

    public final static String pin_response_time = "pin_response_time";

    public final static String pin_result_lng1 = "pin_result_lng1";
    public final static String pin_result_lng2 = "pin_result_lng2";
    public final static String pin_result_lng3 = "pin_result_lng3";

    public final static String pin_result_lat1 = "pin_result_lat1";
    public final static String pin_result_lat2 = "pin_result_lat2";
    public final static String pin_result_lat3 = "pin_result_lat3";

    public final static String annotation_update_lng = "annotation_update_lng";

    public final static String annotation_update_lat = "annotation_update_lat";

    public final static String annotation_update_time = "annotation_update_time";

    public final static String productid = "productid";

    public final static String add_productid_time = "add_productid_time";

    public final static String locationpoi_response_code = "locationpoi_response_code";

    public final static String locationpoi_response_time = "locationpoi_response_time";

    //气泡文案展示
    public final static String bubble_eta_show_content = "bubble_eta_show_content";
    //气泡Eta展示时间
    public final static String bubble_eta_show_time = "bubble_eta_show_time";

    public final static String bubble_show_time = "bubble_show_time";

    public final static String locationpoi_request_time = "locationpoi_request_time";

    public final static String mapview_adjust_count = "mapview_adjust_count";

    public final static String mapview_adjust_end_time = "mapview_adjust_end_time";

    /**
     * Set after the event is sent and reset only by clear(), so at most one event goes out per
     * clear cycle.
     */
    private boolean uploaded = false;

    private static TrackMainPageElementLaunch instance;

    /**
     * Lazily creates the singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized TrackMainPageElementLaunch getInstance() {
        if (instance == null) {
            instance = new TrackMainPageElementLaunch();
        }
        return instance;
    }

    /**
     * Values are mixed: Long millisecond times, Integer codes and vendor ids, Double coordinates,
     * the launch-type String and Integer -1 placeholders.
     */
    private Map<String, Object> attributes = new HashMap<>();

    private TrackMainPageElementLaunch() {
    }


    /**
     * Logs the time on every call but stores only the first one per key; a second call for the
     * same attr leaves the earlier time in place.
     */
    public synchronized void trackEventInfo(String attr) {
        long time = System.currentTimeMillis();
        L.i("Track", "%s=%s", attr, time);
        if (!attributes.containsKey(attr)) {
            attributes.put(attr, time);
        }
    }

    public synchronized void dump() {
        if (attributes == null) return;
    }


    /**
     * Type and time are stored together once; trackAppLaunchInfo("cold") then
     * trackAppLaunchInfo("hot") keeps "cold" and the time of the first call.
     */
    public synchronized void trackAppLaunchInfo(String launch_type) {
        if (attributes.get(app_launch_type) == null) {
            attributes.put(app_launch_type, launch_type);
            attributes.put(app_launch_time, System.currentTimeMillis());
        }
    }

    public synchronized void trackMapStartCreate() {
        if (attributes.get(map_create_time) == null) {
            attributes.put(map_create_time, System.currentTimeMillis());
        }
    }

    public synchronized void trackMapInitialized() {
        if (attributes.get(map_initialize_time) == null) {
            attributes.put(map_initialize_time, System.currentTimeMillis());
        }
    }

    public synchronized void trackMapShow() {
        if (attributes.get(map_show_time) == null) {
            attributes.put(map_show_time, System.currentTimeMillis());
        }
    }

    public synchronized void trackMapVendor(int vendor) {
        if (attributes.get(map_vendor) == null) {
            attributes.put(map_vendor, vendor);
        }
    }

    /**
     * All three keys are written together, guarded only by the longitude key.
     */
    public synchronized void trackLocAvatorFirstShow(double lng, double lat) {
        if (attributes.get(loc_first_show_lng) == null) {
            attributes.put(loc_first_show_lng, lng);
            attributes.put(loc_first_show_lat, lat);
            attributes.put(loc_first_show_time, System.currentTimeMillis());
        }
    }

    /**
     * Unlike most methods, the time comes from the caller instead of the system clock.
     */
    public synchronized void trackPinRequest(double lng, double lat, long time) {
        if (attributes.get(pin_request_lng) == null) {
            attributes.put(pin_request_lng, lng);
            attributes.put(pin_request_lat, lat);
            attributes.put(pin_request_time, time);
        }
    }

    /**
     * Longitude, latitude, state and caller time are stored as one set, only for the first
     * response.
     */
    public synchronized void trackPinResponse(double lng, double lat, int state, long time) {
        if (attributes.get(pin_response_lng) == null) {
            attributes.put(pin_response_lng, lng);
            attributes.put(pin_response_lat, lat);
            attributes.put(pin_response_state, state);
            attributes.put(pin_response_time, time);
        }
    }

    /**
     * Guarded by the latitude key; results 1, 2 and 3 are separate slots, each written once per
     * cycle.
     */
    public synchronized void trackPinSuccessResult1(double lng, double lat) {
        if (attributes.get(pin_result_lat1) == null) {
            attributes.put(pin_result_lat1, lat);
            attributes.put(pin_result_lng1, lng);
        }
    }

    public synchronized void trackPinSuccessResult2(double lng, double lat) {
        if (attributes.get(pin_result_lat2) == null) {
            attributes.put(pin_result_lat2, lat);
            attributes.put(pin_result_lng2, lng);
        }
    }

    public synchronized void trackPinSuccessResult3(double lng, double lat) {
        if (attributes.get(pin_result_lat3) == null) {
            attributes.put(pin_result_lat3, lat);
            attributes.put(pin_result_lng3, lng);
        }
    }

    /**
     * uploadTrack is called on every update, even when the annotation values were already
     * recorded; the uploaded flag keeps that to one send.
     */
    public synchronized void trackAnnotationUpdate(double lng, double lat, long time) {
        if (attributes.get(annotation_update_lng) == null) {
            attributes.put(annotation_update_lng, lng);
            attributes.put(annotation_update_lat, lat);
            attributes.put(annotation_update_time, time);
        }

        uploadTrack();
    }

    /**
     * Only the first product id and the time it was added are kept.
     */
    public synchronized void trackProductid(int newProductid) {
        if (attributes.get(productid) == null) {
            attributes.put(productid, newProductid);
            attributes.put(add_productid_time, System.currentTimeMillis());
        }
    }

    /**
     * Only the first location error code is kept, with the time of that call.
     */
    public synchronized void trackLocFirstErr(int code) {
        if (attributes.get(loc_first_err_code) == null) {
            attributes.put(loc_first_err_code, code);
            attributes.put(loc_first_err_time, System.currentTimeMillis());
        }
    }

    /**
     * Only the first location-POI response code is kept, with the time of that call.
     */
    public synchronized void trackLocPoiResponse(int code) {
        if (attributes.get(locationpoi_response_code) == null) {
            attributes.put(locationpoi_response_code, code);
            attributes.put(locationpoi_response_time, System.currentTimeMillis());
        }
    }


    /**
     * Resets both the map and the flag; without resetting uploaded, later cycles would record data
     * but never send it.
     */
    public synchronized void clear() {
        attributes.clear();
        uploaded = false;
    }

    /**
     * Missing timing keys are filled before sending, so the event always has these ten keys; for
     * example, with the map shown but no pin request, pin_request_time goes out as -1. The -1 is
     * an Integer, while recorded times are Long.
     */
    public synchronized void uploadTrack() {
        // The placeholders are written even after an upload, but they only add keys that are still
        // absent, so recorded values are never overwritten.
        if (attributes.get(map_create_time) == null) {
            attributes.put(map_create_time, -1);
        }
        if (attributes.get(map_initialize_time) == null) {
            attributes.put(map_initialize_time, -1);
        }
        if (attributes.get(loc_first_show_time) == null) {
            attributes.put(loc_first_show_time, -1);
        }
        if (attributes.get(map_show_time) == null) {
            attributes.put(map_show_time, -1);
        }
        if (attributes.get(pin_request_time) == null) {
            attributes.put(pin_request_time, -1);
        }
        if (attributes.get(pin_response_time) == null) {
            attributes.put(pin_response_time, -1);
        }
        if (attributes.get(annotation_update_time) == null) {
            attributes.put(annotation_update_time, -1);
        }
        if (attributes.get(add_productid_time) == null) {
            attributes.put(add_productid_time, -1);
        }
        if (attributes.get(loc_first_err_time) == null) {
            attributes.put(loc_first_err_time, -1);
        }
        if (attributes.get(internal_map_initialized_time) == null) {
            attributes.put(internal_map_initialized_time, -1);
        }

        // The flag is set only after trackEvent returns, so an exception during sending leaves it
        // false and a later call tries again.
        if (!uploaded) {
            Event event = Omega.newEvent("map_element_show_time");
            event.putAllAttrs(attributes);
            event.putNetType();
            Omega.trackEvent(event);
            uploaded = true;
        }
    }

}
