/*
 * The ID number row: its title, the saved number and the hint.
 */
package model;

public class IdNumberItem {
    public String title;
    public String value;
    public String hint;
}
