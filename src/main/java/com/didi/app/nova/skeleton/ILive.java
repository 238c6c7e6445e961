/*
 * The live state of a scope (a page and what it hosts).
 */
package com.didi.app.nova.skeleton;

public interface ILive {
    /**
     * True from the page's creation until it starts being destroyed.
     */
    boolean isActive();

    boolean isDestroyed();
}
