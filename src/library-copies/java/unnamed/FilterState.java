/*
 * Pairs a set of items with an optional FilterDetail, and compares and hashes by both parts; EMPTY
 * holds an empty set and no detail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;

public final class FilterState {
    public static final FilterState EMPTY;
    public final Set items;
    public final FilterDetail extra;

    static {
        ArrayList arrayList = new ArrayList();
        EMPTY = new FilterState(Collections2.W(arrayList), null);
    }

    public FilterState(Set set, FilterDetail title) {
        this.items = set;
        this.extra = title;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof FilterState) {
            FilterState filterState = (FilterState) other;
            if (filterState.items.equals(this.items) && CommonUtils.safeEquals(filterState.extra, this.extra)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With an empty set, whose hash is 0, and no detail this gives (0 + 1517) * 41 = 62197.
        int result = (this.items.hashCode() + 1517) * 41;
        FilterDetail title = this.extra;
        return result + (title != null ? title.hashCode() : 0);
    }
}
