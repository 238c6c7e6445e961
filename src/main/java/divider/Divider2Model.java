/*
 * The wide divider row at the top of a settings list.
 */
package divider;

public class Divider2Model {
}
