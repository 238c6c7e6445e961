/*
 * Collects metric samples as rows for serialization as one report. Each row is a timestamped group
 * of type/value pairs. rowSize counts samples, not rows.
 */
package com.didichuxing.mlcp.drtc.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RTCMetrics implements Serializable {

    /**
     * As non-static inner classes, MetricData and MetricDataWrap can only be created from outside
     * through an RTCMetrics instance, for example metrics.new MetricData(type, value).
     */
    public class MetricData implements Serializable {
        private String type;
        private String value;

        public MetricData(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    public class MetricDataWrap implements Serializable {
        private List<MetricData> data;
        private long timestamp;

        /**
         * The timestamp is taken when the wrap is created, so every sample in a row carries the
         * moment the row was added.
         */
        public MetricDataWrap() {
            this.timestamp = new Date().getTime();
            this.data = new ArrayList<>();
        }

        public void AddMetricData(MetricData md) {
            this.data.add(md);
        }
    }

    private int rowSize;
    private boolean uplink;
    private String devType;
    private String display;
    private String publisherId;
    private String roomId;
    private String subId;
    private List<MetricDataWrap> rows;

    public RTCMetrics(String uplinkId) {
        this.rows = new ArrayList<>();
        this.rowSize = 0;
        this.devType = "android";
        this.display = "android-sdk";
        this.publisherId = "test123";
        this.subId = "test321";
        this.roomId = "1234";
    }

    /**
     * Adds a row holding one sample, and rowSize grows by one. The null check only guards rows,
     * which the constructor always sets.
     */
    public boolean AddMetricData(MetricData md) {
        if (this.rows == null) {
            return false;
        }

        MetricDataWrap rp = new MetricDataWrap();

        rp.data.add(md);

        this.rows.add(rp);
        this.rowSize++;

        return true;
    }

    /**
     * Wraps the whole list in one row but raises rowSize by the list size. For example, three
     * samples give one new row and rowSize rises by three. An empty list still adds an empty row,
     * and a null list throws at addAll.
     */
    public boolean AddMetricDatas(List<MetricData> mds) {
        if (this.rows == null) {
            return false;
        }

        MetricDataWrap rp = new MetricDataWrap();

        rp.data.addAll(mds);
        this.rows.add(rp);
        this.rowSize += mds.size();

        return true;
    }
}
