/*
 * The SKU page's note row: the text the user typed (content, and trimmed), whether it may be
 * edited, and noteStatus 1 when a note was kept before (its trimmed text then fills the field).
 */
package model;

public class NoteItem {
    public String content;
    public String trimmedContent;
    public boolean isEditable;
    public int noteStatus;
}
