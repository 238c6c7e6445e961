package com.didi.flp.data_structure;

/**
 * One network (NLP) location: longitude and latitude in degrees and the time it was asked for.
 */
public class NetLocation {

    private double lon;
    private double lat;
    private long timeStamp;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
