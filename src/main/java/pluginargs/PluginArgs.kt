/*
 * Arguments of a Flutter map-plugin call: the address to show and the top/bottom space (dp)
 * the Flutter page covers over the map.
 */
package pluginargs

import com.didi.soda.address.model.AddressModel

class PluginArgs {
    var address: AddressModel? = null
    var top: Float = 0f
    var bottom: Float = 0f
}
