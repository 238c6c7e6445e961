/*
 * Stands in for the remote-toggle SDK's experiment (com.didichuxing.apollo.sdk.IExperiment): the
 * parameters a toggle carries; a parameter that is not set gives the default passed in.
 */
package com.didichuxing.apollo.sdk;

public interface IExperiment {

    <T> T getParam(String name, T defaultValue);

    String getStringParam(String name, String defaultValue);

    int getIntParam(String name, int defaultValue);

    double getDoubleParam(String name, double defaultValue);

    String getTestKey();
}
