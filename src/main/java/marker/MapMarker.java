/*
 * One of an order map's markers: a dot of the marker's colour, added at its first position and
 * moved with later ones, hidden until shown, with an optional bubble (title and a line under it)
 * laid over the map view above it. A marker made before its map is ready gets the map later
 * (setMap) and is put on it at its next position.
 */
package marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;

public abstract class MapMarker {

    private static final int DEFAULT_SIZE = 36;

    protected final Context context;
    protected Map map;
    private Marker marker;
    private int width = DEFAULT_SIZE;
    private int height = DEFAULT_SIZE;
    private View bubble;
    private boolean bubbleShown;

    protected MapMarker(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    /** The colour of the marker's dot, which tells the markers apart. */
    protected abstract int color();

    public void setMap(Map map) {
        if (this.map != map) {
            remove();
            this.map = map;
        }
    }

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        if (marker != null) {
            marker.setIcon(context, BitmapDescriptorFactory.fromBitmap(dot()));
        }
    }

    /** Puts the marker (hidden) at the position, or moves it there; a null position changes nothing. */
    public void addOrUpdate(LatLng position) {
        if (position == null || map == null) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(dot())).anchor(0.5f, 0.5f).visible(false));
        } else {
            marker.setPosition(position);
        }
        placeBubble();
    }

    public boolean isCreated() {
        return marker != null;
    }

    /** Shows once it stands somewhere. */
    public boolean canShow() {
        return marker != null && marker.getPosition() != null;
    }

    public Marker getMarker() {
        return marker;
    }

    public boolean isVisible() {
        return marker != null && marker.isVisible();
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
        if (!visible) {
            hideBubble();
        }
    }

    /** Takes the marker and its bubble off the map. */
    public void remove() {
        hideBubble();
        if (marker != null && map != null) {
            map.remove(marker);
        }
        marker = null;
    }

    public void destroy() {
        remove();
        bubble = null;
    }

    /** Fills the bubble; false (and no bubble) when it has nothing to say. */
    protected boolean updateBubble(OrderMapPluginEntity.Bubble content, View.OnClickListener listener) {
        if (content == null || (TextUtils.isEmpty(content.title) && TextUtils.isEmpty(content.subTitle))) {
            hideBubble();
            bubble = null;
            return false;
        }
        if (bubble == null) {
            bubble = LayoutInflater.from(context).inflate(R.layout.customer_order_map_bubble, null);
        }
        TextView title = bubble.findViewById(R.id.customer_tv_order_map_bubble_title);
        TextView subTitle = bubble.findViewById(R.id.customer_tv_order_map_bubble_subtitle);
        title.setText(content.title);
        title.setVisibility(TextUtils.isEmpty(content.title) ? View.GONE : View.VISIBLE);
        subTitle.setText(content.subTitle);
        subTitle.setVisibility(TextUtils.isEmpty(content.subTitle) ? View.GONE : View.VISIBLE);
        bubble.setOnClickListener(listener);
        placeBubble();
        return true;
    }

    public void showBubble() {
        bubbleShown = bubble != null;
        placeBubble();
    }

    public void hideBubble() {
        bubbleShown = false;
        if (bubble != null && bubble.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
    }

    public View getBubbleView() {
        return bubbleShown ? bubble : null;
    }

    private void placeBubble() {
        if (!bubbleShown || bubble == null || marker == null || map == null || map.getMapView() == null) {
            return;
        }
        if (bubble.getParent() == null) {
            map.getMapView().addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PointF point = map.getProjection().toScreenLocation(marker.getPosition());
        bubble.setX(point.x - bubble.getMeasuredWidth() / 2f);
        bubble.setY(point.y - bubble.getMeasuredHeight() - height / 2f);
    }

    private Bitmap dot() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color());
        float r = Math.min(width, height) / 2f;
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, r, paint);
        return bitmap;
    }
}
