/*
 * The middle of the shop's own delivery route on an order map: it carries the delivery's bubble
 * when the shop delivers itself.
 */
package marker;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public class LineCenterLocationMarker extends MapMarker {

    public LineCenterLocationMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    protected int color() {
        return ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey1_4_a40);
    }

    public boolean updateCenterBubble(OrderMapPluginEntity.Bubble bubble, View.OnClickListener listener) {
        return updateBubble(bubble, listener);
    }
}
