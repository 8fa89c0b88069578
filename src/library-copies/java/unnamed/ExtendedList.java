/*
 * Joins the raw java.util.List contract with CollectionMarker and declares no members of its own.
 */
package unnamed;

import java.util.List;

public interface ExtendedList extends List, CollectionMarker {
}
