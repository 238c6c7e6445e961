/*
 * Reports whether at least one network known to the connectivity service runs over Wi-Fi, cellular
 * or Ethernet. It checks each network's capabilities in turn and returns at the first match.
 */
package alsavan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetUtil {

    /**
     * Returns true if any network has a Wi-Fi, cellular or Ethernet transport.
     */
    public static boolean isNetworkConnected(Context context) {
        // A throwable anywhere in the block ends in false, for example from a null context or a
        // missing connectivity service.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                // A listed network can come back with null capabilities; it is skipped, not
                // counted.
                if (null != networkCapabilities) {
                    // A network whose only transport is another kind, such as VPN, is passed over.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
            // treated as not connected
        }

        return false;
    }
}
