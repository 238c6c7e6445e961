package com.didichuxing.mlcp.drtc.interfaces;

/**
 * Common type of every listener kept in a ListenerList.
 */
public interface IListener {
}
