/*
 * The tabs of the SKU page's header: one a content group, in the page's order.
 */
package tab;

import java.util.List;

public class TabGroup {
    public List<TabItem> items;
}
