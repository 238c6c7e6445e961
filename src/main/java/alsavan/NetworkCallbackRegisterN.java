package alsavan;

import android.net.ConnectivityManager;

/**
 * Registers the detector's default-network callback (API 24 and later) with the host's
 * ConnectivityManager, so that a change of network starts a new measurement.
 */
public interface NetworkCallbackRegisterN {
    void register(ConnectivityManager.NetworkCallback networkCallback);
}
