/*
 * The portrait row: a newly picked picture (bitmap), or else the url of the saved one.
 */
package model;

public class PortraitItem {
    public android.graphics.Bitmap bitmap;
    public String url;
}
