/*
 * Insets in pixels from the edges of the map view that the map keeps free when it fits its
 * contents into view.
 */
package com.didi.common.map.model;

public class Padding {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "Padding(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
