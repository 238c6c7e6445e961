/*
 * The customer's delivery address on an order map (green).
 */
package marker;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public class DestAddressMarker extends MapMarker {

    public DestAddressMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    protected int color() {
        // The dot's green is the design library's safe background colour. dot() reads it through
        // color() each time it draws the icon.
        return ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_safe);
    }
}
