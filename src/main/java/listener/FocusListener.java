/*
 * Told when the SKU page's note field gains focus.
 */
package listener;

public interface FocusListener {
    void onFocus();
}
