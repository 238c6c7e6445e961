/*
 * What a choice row asks of its page: whether its group can take one more choice, clearing a
 * single-choice group before another choice, the reminder of a full group, a choice made or
 * undone (or its amount changed), the opening of a multi-level choice and a shown recommendation tag.
 */
package subitem;

public interface SubItemActionListener {

    boolean canSubItemSelected(String contentId);

    void resetSelectionState(String contentId, boolean isMultiLevel);

    void showRemindAnimation(String contentId);

    void onSelectionStateChanged(String contentId, String subItemId, boolean selected, boolean fromUser);

    /** The user changed a choice's amount; selected: some of it is still chosen. */
    default void onSelectionStateChanged(String contentId, String subItemId, boolean selected) {
        onSelectionStateChanged(contentId, subItemId, selected, true);
    }

    void onGoMultiLevelPageEvent();

    void trackRecommondTagShow(String contentId, String subItemId);
}
