/*
 * Linked map walked from mStart to mEnd. It records each iterator returned by iterator() in a
 * WeakHashMap, so an iterator drops out of mIterators once nothing else holds it. equals, hashCode
 * and toString all walk the entries through iterator(), so each of those calls registers a fresh
 * iterator as well.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {
    public SafeIterableEntry mEnd;
    public final WeakHashMap<EntryIterator, Boolean> mIterators = new WeakHashMap<>();
    public SafeIterableEntry mStart;
    public int mSize = 0;

    /**
     * Two maps are equal when their mSize values match and their entries match pairwise in
     * iteration order. The final hasNext check also rejects walks of different length, even when
     * the mSize values agreed.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        if (this.mSize != safeIterableMap.mSize) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        EntryIterator entryIterator;
        while (true) {
            entryIterator = (EntryIterator) it;
            if (!entryIterator.hasNext() || !((EntryIterator) it2).hasNext()) {
                break;
            }
            Object next = entryIterator.next();
            Object next2 = ((EntryIterator) it2).next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        if (entryIterator.hasNext() || ((EntryIterator) it2).hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Sum of the entry hashes, so the result does not depend on order; an empty map gives 0.
     */
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (true) {
            EntryIterator entryIterator = (EntryIterator) it;
            if (!entryIterator.hasNext()) {
                return i;
            }
            i += ((Map.Entry) entryIterator.next()).hashCode();
        }
    }

    public final Iterator iterator() {
        EntryIterator entryIterator = new EntryIterator(this.mStart, this.mEnd, (byte) 0);
        WeakHashMap<EntryIterator, Boolean> weakHashMap = this.mIterators;
        // Registered with the value FALSE. The weak key lets the map drop this entry once the
        // caller no longer holds the iterator.
        weakHashMap.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    /**
     * Joins each entry's own toString with ", " inside brackets; an empty map gives "[]".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            EntryIterator entryIterator = (EntryIterator) it;
            if (!entryIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) entryIterator.next()).toString());
            if (entryIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
