/*
 * An object that gives back a tag of any type.
 */
package unnamed;

public interface TagHolder {
    Object getTag();
}
