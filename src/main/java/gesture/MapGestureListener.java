/*
 * Told of touches on the map: finger down and up, double taps, and when the map comes to rest
 * after a move. Each on* answers whether it consumed the touch; none does by default.
 */
package gesture;

public class MapGestureListener {

    public boolean onDown(float x, float y) {
        return false;
    }

    public boolean onUp(float x, float y) {
        return false;
    }

    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    public void onMapStable() {
    }
}
