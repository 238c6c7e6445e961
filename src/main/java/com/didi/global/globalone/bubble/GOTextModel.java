/*
 * Holds the text and style values that bindModel passes to the bubble.
 */
package com.didi.global.globalone.bubble;

public class GOTextModel {
    public String text;
    public String color;
    public int size;
    public int bold;
    public int italic;
}
