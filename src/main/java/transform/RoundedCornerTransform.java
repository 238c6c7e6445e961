/*
 * Rounds the corners of an image of width x height (the size the request overrides it to) by
 * radius pixels, cropping it to fill that size: the bordered transformation with no border.
 */
package transform;

import transformation.BorderedRoundedTransformation;

public class RoundedCornerTransform extends BorderedRoundedTransformation {

    public RoundedCornerTransform(int width, int height, int radius) {
        super(null, radius, 0, true, 0, 0);
    }
}
