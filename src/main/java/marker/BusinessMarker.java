/*
 * The shop on an order map (dark grey), with the shop's bubble. While the shop prepares the order
 * the marker pulses (addForAnimation puts it there for that); when the shop delivers itself it
 * draws the route from the shop to the customer, whose middle carries the delivery's bubble.
 */
package marker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;

import java.util.Arrays;
import java.util.WeakHashMap;

public class BusinessMarker extends MapMarker {

    private static final java.util.Map<Marker, ValueAnimator> PULSES = new WeakHashMap<>();

    private Line route;

    public BusinessMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    protected int color() {
        return ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100);
    }

    public boolean updateShopBubble(OrderMapPluginEntity.Bubble bubble, View.OnClickListener listener) {
        return updateBubble(bubble, listener);
    }

    /** Puts the marker for the preparing animation, which the animation engine starts. */
    public void addForAnimation(LatLng position) {
        addOrUpdate(position);
    }

    /** Pulses a shop marker (its dot blinks) until paused or removed. */
    public static void startPulse(Marker marker, long periodMs) {
        stopPulse(marker);
        if (marker == null) {
            return;
        }
        ValueAnimator pulse = ValueAnimator.ofFloat(0f, 1f);
        pulse.setDuration(periodMs);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(a -> marker.setVisible((Float) a.getAnimatedValue() < 0.5f));
        PULSES.put(marker, pulse);
        pulse.start();
    }

    /** Stops a shop marker's pulse, leaving it shown. */
    public static void stopPulse(Marker marker) {
        ValueAnimator pulse = marker == null ? null : PULSES.remove(marker);
        if (pulse != null) {
            pulse.removeAllUpdateListeners();
            pulse.cancel();
            marker.setVisible(true);
        }
    }

    public void pauseAnimation() {
        stopPulse(getMarker());
    }

    /** The shop's own delivery: a line from the shop to the customer, hidden until shown. */
    public void setRoute(LatLng from, LatLng to) {
        if (map == null || from == null || to == null) {
            return;
        }
        removeRoute();
        addOrUpdate(from);
        route = map.addLine(new Line(Arrays.asList(from, to), color(), 8, true));
        route.setVisible(false);
    }

    public LatLng getRouteCenter() {
        if (route == null) {
            return null;
        }
        LatLng a = route.points.get(0);
        LatLng b = route.points.get(route.points.size() - 1);
        return new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
    }

    public void setRouteVisible(boolean visible) {
        if (route != null) {
            route.setVisible(visible);
        }
    }

    private void removeRoute() {
        if (route != null && map != null) {
            map.remove(route);
        }
        route = null;
    }

    @Override
    public void remove() {
        stopPulse(getMarker());
        removeRoute();
        super.remove();
    }
}
