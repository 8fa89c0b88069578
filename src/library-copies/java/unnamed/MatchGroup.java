/*
 * Holds a matched string together with its index range, and two groups are equal only when both
 * fields are equal. hashCode is 31 times the value's hash plus the range's hash, which stays
 * consistent with equals. Neither field may be null, because equals and hashCode dereference both.
 */
package unnamed;

/** Represents a substring matched by a capturing group. */
public final class MatchGroup {
    public final String value;
    public final IndexRange range;

    public MatchGroup(String str, IndexRange range2) {
        this.value = str;
        this.range = range2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof MatchGroup) && this.value.equals(((MatchGroup) other).value) && this.range.equals(((MatchGroup) other).range);
    }

    @Override
    public final int hashCode() {
        return this.range.hashCode() + (this.value.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ')';
    }
}
