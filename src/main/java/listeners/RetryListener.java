/*
 * Told when the user taps a row's "try again" (the shop menu's bottom row, BottomLoadingBinder).
 */
package listeners;

public interface RetryListener {
    void onRetryClick();
}
