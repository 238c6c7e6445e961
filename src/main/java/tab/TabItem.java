/*
 * One tab of the SKU page's header: the content group (nodeId) the list scrolls to, and its title.
 */
package tab;

public class TabItem {
    public String nodeId;
    public String name;

    public TabItem(String nodeId, String name) {
        this.nodeId = nodeId;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
