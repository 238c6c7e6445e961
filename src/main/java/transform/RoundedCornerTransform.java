/*
 * Rounds the corners of an image of width x height (the size the request overrides it to) by
 * radius pixels, cropping it to fill that size: the rounded-corners transformation with no border.
 */
package transform;

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation;

public class RoundedCornerTransform extends RoundedCornersTransformation {

    public RoundedCornerTransform(int width, int height, int radius) {
        super(null, radius, 0, true, 0, 0);
    }
}
