/*
 * Stands in for the remote-toggle SDK's toggle (com.didichuxing.apollo.sdk.IToggle): whether a
 * feature is on, and its experiment's parameters.
 */
package com.didichuxing.apollo.sdk;

public interface IToggle {

    boolean allow();

    IExperiment getExperiment();

    String getName();

    Integer getLogRate();
}
