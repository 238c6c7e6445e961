/*
 * Holds a single forceGoogle flag, false by default, exposed through a public field, getter and
 * setter, and printed by toString.
 */
package com.didi.common.map;

public class DriverMapOption {
    public boolean forceGoogle = false;

    public boolean isForceGoogle() {
        return forceGoogle;
    }

    public void setForceGoogle(boolean forceGoogle) {
        this.forceGoogle = forceGoogle;
    }

    @Override
    public String toString() {
        return "DriverMapOption{" +
                "isForceGoogle=" + forceGoogle +
                '}';
    }

}
