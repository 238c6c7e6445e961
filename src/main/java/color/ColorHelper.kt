/*
 * The app's brand colour, for tinting map pins.
 */
package color

import com.didi.soda.customer.foundation.util.ResourceUtils

object ColorHelper {

    @JvmStatic
    fun getColor(): Int = ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_brand1_1_a100)
}
