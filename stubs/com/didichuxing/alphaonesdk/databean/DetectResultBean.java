/*
 * Stand-in for the result bean of the vendor's native vision engine (alphaonesdk, no registry
 * serves it): what one frame's detection gave. Only the types the callers name so far; the
 * engine itself does not run here.
 */
package com.didichuxing.alphaonesdk.databean;

public class DetectResultBean {

    /** Extra detection data a frame may carry. */
    public static class Extra {
    }
}
