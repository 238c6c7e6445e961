/*
 * Receives the bubble whose close action fired, so the handler decides whether to dismiss it.
 */
package com.didi.global.globalone.bubble;

/**
 * 气泡关闭点击事件
 */
public interface GOBubbleCloseListener {
    void onClick(GOBubble bubble);
}
