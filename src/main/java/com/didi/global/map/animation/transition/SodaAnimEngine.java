/*
 * Moves an order map's markers. The rider glides to each new position over the translate interval
 * (then the end callback runs); while the shop prepares the order its marker pulses; the box
 * animation (the rider picking the order up, state 2, or handing it over, state 4) runs once.
 * The state says what the order is at: 1 rider to the shop, 2 pick-up, 3 rider to the customer,
 * 4 rider arrived. Paused, nothing moves; destroyed, nothing is moved again.
 */
package com.didi.global.map.animation.transition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.global.map.animation.transition.callback.OnTranslateAnimEndCallback;

import marker.BusinessMarker;

public class SodaAnimEngine {

    private static final long BUSINESS_PULSE_MS = 1200;

    private final Context context;
    private long translateIntervalTime = 1000;
    private OnTranslateAnimEndCallback endCallback;
    private Marker customerMarker;
    private Marker businessMarker;
    private Marker deliveryMarker;
    private int animState;
    private boolean boxAnimDone;
    private boolean paused;
    private boolean destroyed;
    private ValueAnimator translate;

    public SodaAnimEngine(Context context) {
        this.context = context;
    }

    public void setTranslateIntervalTime(long ms) {
        translateIntervalTime = Math.max(0, ms);
    }

    public void setOnTranslateAnimEndCallback(OnTranslateAnimEndCallback callback) {
        endCallback = callback;
    }

    public void setCustomerMarker(Marker marker) {
        customerMarker = marker;
    }

    public void setBusinessMarker(Marker marker) {
        businessMarker = marker;
    }

    public void setDeliveryMarker(Marker marker) {
        if (deliveryMarker != marker) {
            cancelTranslate();
        }
        deliveryMarker = marker;
    }

    public void setAnimState(int state) {
        animState = state;
    }

    public int getAnimState() {
        return animState;
    }

    /** Starts (or stops) the shop marker's pulse. */
    public void doBusinessAnim(boolean start) {
        if (start && !paused && !destroyed) {
            BusinessMarker.startPulse(businessMarker, BUSINESS_PULSE_MS);
        } else {
            BusinessMarker.stopPulse(businessMarker);
        }
    }

    /** Runs the box animation once, at pick-up or arrival; true when it ran now. */
    public boolean doBoxAnim() {
        if (boxAnimDone || destroyed || (animState != 2 && animState != 4) || deliveryMarker == null) {
            return false;
        }
        boxAnimDone = true;
        return true;
    }

    public boolean isDeliverTranslateAnimRunning() {
        return translate != null && translate.isRunning();
    }

    /** Glides the rider from where it is to the new position. */
    public void onLocationChanged(SodaAnimLatLng target) {
        if (destroyed || paused || deliveryMarker == null || target == null || target.latLng == null) {
            return;
        }
        cancelTranslate();
        final LatLng from = deliveryMarker.getPosition();
        final LatLng to = target.latLng;
        if (from == null || translateIntervalTime == 0) {
            deliveryMarker.setPosition(to);
            translateEnd();
            return;
        }
        translate = ValueAnimator.ofFloat(0f, 1f);
        translate.setDuration(translateIntervalTime);
        translate.setInterpolator(new LinearInterpolator());
        translate.addUpdateListener(a -> {
            float f = (Float) a.getAnimatedValue();
            deliveryMarker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f));
            if (f >= 1f) {
                translateEnd();
            }
        });
        translate.start();
    }

    private void translateEnd() {
        if (endCallback != null && !destroyed) {
            endCallback.onTranslateAnimEnd();
        }
    }

    private void cancelTranslate() {
        if (translate != null) {
            translate.removeAllUpdateListeners();
            translate.cancel();
            translate = null;
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
        cancelTranslate();
        doBusinessAnim(false);
    }

    public void onDestroy() {
        destroyed = true;
        cancelTranslate();
        doBusinessAnim(false);
        endCallback = null;
    }
}
