package com.didi.global.globalone.bubble;

/**
 * 箭头
 */
public class GOBubbleArrow {
    /**
     * 箭头指向位置
     */
    public String position;
    /**
     * 相对位置的偏移量
     */
    public int offset;
}
