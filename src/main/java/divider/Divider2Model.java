/*
 * The wide divider row of a settings list: at its top and between its groups of rows.
 */
package divider;

public class Divider2Model {
}
