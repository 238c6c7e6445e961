/*
 * A small tag shown over a category icon: its text and background colour, and how often it may be
 * shown (at most exposureTimes times, kept under cacheKey, and not again for waitTime days after a
 * tap).
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class TagEntity implements IEntity {

    private static final long serialVersionUID = 2410764331985273012L;

    public String content;
    public String backColor;
    public String cacheKey;
    public int exposureTimes;
    public int waitTime;

    public String getContent() {
        return content;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getWaitTime() {
        return waitTime;
    }
}
