/*
 * What a new marker is made of: position, icon, anchor (the icon's fraction that sits on the
 * position), visibility, z order and an optional tag naming its layer.
 */
package com.didi.common.map.model;

public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Default anchor (0.5, 1): the middle of the icon's bottom edge stands on the position, as for
     * a pin.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    /**
     * Visible unless told otherwise; zIndex starts at 0 and opTag at null.
     */
    private boolean visible = true;
    private int zIndex;
    private String opTag;

    /**
     * Each setter returns this, so options chain: new
     * MarkerOptions().position(p).icon(i).anchor(0.5f, 0.5f) centres the icon on p.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Fractions of the icon's width and height; no range check is made.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions opTag(String opTag) {
        this.opTag = opTag;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getOpTag() {
        return opTag;
    }
}
