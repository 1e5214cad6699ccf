/*
 * Joins StateListener and EventListener into one type that adds no members.
 */
package unnamed;

public interface CombinedListener extends StateListener, EventListener {
}
