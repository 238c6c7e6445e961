/*
 * The rider on an order map (brand colour), with the delivery's bubble.
 */
package marker;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public class RiderMarker extends MapMarker {

    public RiderMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    protected int color() {
        return ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_brand1_1_a100);
    }

    public boolean updateRiderBubble(OrderMapPluginEntity.Bubble bubble, View.OnClickListener listener) {
        return updateBubble(bubble, listener);
    }

    /** Forgets where the rider was, so the next position puts a new marker. */
    public void resetMarker() {
        remove();
    }
}
