/*
 * Holds a Glide request together with the target width and height for preloading an image.
 */
package com.didi.app.nova.skeleton.image;

import com.bumptech.glide.RequestBuilder;

/**
 * 预加载图片所需的请求及宽高信息。
 */
public class PreloadInfo {
    public RequestBuilder requestBuilder;
    public int imageWidth;
    public int imageHeight;

    public PreloadInfo() {

    }

}
