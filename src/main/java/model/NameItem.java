/*
 * A name row (index 1 the first name, 2 the last name): its label, hint and saved value.
 */
package model;

public class NameItem {
    public String label;
    public String hint;
    public String value;
    public int index;
}
