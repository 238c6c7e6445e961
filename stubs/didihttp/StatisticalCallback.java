/*
 * Stand-in (didihttp): hears the statistics of each finished call.
 */
package didihttp;

public interface StatisticalCallback {

    void onStatisticalDataCallback(StatisticalContext statisticalContext);
}
