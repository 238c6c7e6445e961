/*
 * A divider line row of a list (CustomerDividerLineNewSkuBinder): its height and its side and
 * top/bottom margins, in pixels.
 */
package divider;

public class DividerLineModel {
    public int height;
    public int horizontalMargin;
    public int verticalMargin;
}
