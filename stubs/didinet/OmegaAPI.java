/*
 * Stand-in (didinet): the network engine's view of the tracking SDK.
 */
package didinet;

import java.util.Map;

public interface OmegaAPI {

    void trackEvent(String event);

    void trackEvent(String event, String opt);

    void trackEvent(String event, String opt, Map param);
}
