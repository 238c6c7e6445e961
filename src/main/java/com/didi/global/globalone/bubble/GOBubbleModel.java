/*
 * Plain data holder for a bubble's icon, text, colour, arrow and close handling, read by
 * GOBubble.setBubbleContent.
 */
package com.didi.global.globalone.bubble;

/**
 * 气泡model
 */
public class GOBubbleModel {
    /**
     * icon 图标
     */
    public String icon;
    /**
     * 文案
     */
    public GOTextModel text;
    /**
     * 背景色
     */
    public String background_color;
    /**
     * 箭头
     */
    public GOBubbleArrow arrow;
    public int cancelable;
    // closeListener用于控制点击关闭按钮时的事件点击
    public GOBubbleCloseListener closeListener;
    public String url;

}
