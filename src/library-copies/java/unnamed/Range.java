/*
 * Interval between two Cut bounds, used as a Predicate over Comparable values, with equality, hash
 * and text all derived from the two bounds. The constructor checks the pair and throws through
 * Errors.fail when it rejects it, so every Range that exists has passed that check.
 */
package unnamed;

import java.io.Serializable;

public final class Range implements Predicate, Serializable {
    public static final Range ALL = new Range(Cut.f, Cut.e);
    public final Cut lowerBound;
    public final Cut upperBound;

    public Range(Cut lower, Cut upper) {
        this.lowerBound = lower;
        this.upperBound = upper;
        // Rejected when lower.a(upper) is positive, when the lower bound is Cut.e or when the
        // upper bound is Cut.f; the message text is built the same way as in toString.
        if (lower.a(upper) > 0 || lower == Cut.e || upper == Cut.f) {
            StringBuilder sb = new StringBuilder(16);
            lower.c(sb);
            sb.append("..");
            upper.d(sb);
            // Errors.fail always throws.
            Errors.fail("Invalid range: ".concat(sb.toString()));
            throw null;
        }
    }

    @Override
    public final boolean apply(Object input) {
        Comparable t = (Comparable) input;
        t.getClass();
        // Accepts t only when lowerBound.e(t) holds and upperBound.e(t) does not; a null input
        // throws at getClass.
        return this.lowerBound.e(t) && !this.upperBound.e(t);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Range) {
            Range range = (Range) object;
            if (this.lowerBound.equals(range.lowerBound) && this.upperBound.equals(range.upperBound)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.lowerBound.hashCode() * 31) + this.upperBound.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(16);
        this.lowerBound.c(sb);
        sb.append("..");
        this.upperBound.d(sb);
        return sb.toString();
    }
}
