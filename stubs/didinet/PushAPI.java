/*
 * Stand-in (didinet): the network engine's view of the app's push connection.
 */
package didinet;

public interface PushAPI {

    boolean isConnected();
}
