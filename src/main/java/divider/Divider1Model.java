/*
 * A thin divider row between two rows of a settings list.
 */
package divider;

public class Divider1Model {
}
