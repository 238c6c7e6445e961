/*
 * Plain data holder for one captured frame: colour label, light level, size, RGBA bytes, quality
 * and attack scores, coordinates x1,y1 and x2,y2, and an optional detection extra.
 */
package com.didi.security.difaceglobal.bioassay;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

public class PicWithScore {
    public String color;
    public float lightLevel;
    public int width;
    public int height;
    public double qualityOk;
    public double qualityScore;
    public float x1,y1,x2,y2;
    public byte[] rgba;
    public double attackScore;
    public DetectResultBean.Extra extra = null;

}
