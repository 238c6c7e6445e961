/*
 * The colours of the app's theme: the active (brand) colour that marks what is on offer.
 */
package theme;

import com.didi.soda.customer.R;
import com.didi.soda.customer.foundation.util.ResourceUtils;

public final class ThemeColors {

    private ThemeColors() {
    }

    public static int getActiveColor() {
        return ResourceUtils.getColor(R.color.customer_color_FF5F14);
    }
}
