/*
 * Casts and type-checks objects against the platform's ECH configuration mismatch exception type.
 */
package unnamed;

import android.net.ssl.EchConfigMismatchException;

public abstract class EchMismatchCasts {
    public static EchConfigMismatchException cast(Object value) { return (EchConfigMismatchException) value; }
    public static boolean isInstance(Object value) { return value instanceof EchConfigMismatchException; }
}
