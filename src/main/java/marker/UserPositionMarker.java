/*
 * Where the user stands on an order map (dark dot), turned to where the phone points.
 */
package marker;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public class UserPositionMarker extends MapMarker {

    private float direction;

    public UserPositionMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    protected int color() {
        return ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_1_a100);
    }

    /** Shows the marker at the position, heading direction degrees from north. */
    public void updateWithDirection(LatLng position, float direction) {
        this.direction = direction;
        addOrUpdate(position);
        setVisible(canShow());
    }

    public float getDirection() {
        return direction;
    }
}
