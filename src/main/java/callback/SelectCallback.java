/*
 * Asked when the user taps a content group's title: true lets the group fold (expand false) or
 * unfold (true).
 */
package callback;

public interface SelectCallback {
    boolean call(String contentId, boolean expand);
}
