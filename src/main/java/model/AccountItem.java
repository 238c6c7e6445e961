/*
 * An account row (index 0 the phone, 1 the e-mail): its title, its value and the hint shown while it has none.
 */
package model;

public class AccountItem {
    public String title;
    public String value;
    public String hint;
    public int index;
}
