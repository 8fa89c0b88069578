/*
 * Provides string helpers that choose between case-sensitive and case-insensitive String calls,
 * plus a replace-all routine. The ignore-case startsWith paths delegate to
 * regionMatchesOptionalIgnoreCase.
 */
package unnamed;

import kotlin.text.StringsKt;

public abstract class StringExtensionsKt {

    public static String replaceChar(final String text, char oldChar, char newChar) {
        final String replace = text.replace(oldChar, newChar);
        return replace;
    }

    /**
     * Replaces non-overlapping matches from left to right. For text "aaa", oldValue "aa" and
     * newValue "b", the match at 0 is replaced, the next search starts at 2 and finds nothing, and
     * the result is "ba".
     */
    public static String replaceString(final String text, String oldValue, final String newValue) {
        int i = 0;
        int index = StringsKt.indexOf(text, oldValue, 0, false);
        if (index < 0) {
            return text;
        }
        final int length = oldValue.length();
        // an empty oldValue still moves the search forward by one character
        int step = 1;
        if (length >= 1) {
            step = length;
        }
        final int baseLength = text.length() - length;
        // The capacity is sized for one replacement. baseLength is never negative here, so a
        // negative sum means the int addition overflowed.
        if (newValue.length() + baseLength < 0) {
            throw new OutOfMemoryError();
        }
        final StringBuilder sb = new StringBuilder(newValue.length() + baseLength);
        do {
            sb.append(text, i, index);
            sb.append(newValue);
            i = index + length;
            // With an empty oldValue a match is found at text.length(), and this break ends the
            // loop there.
            if (index >= text.length()) {
                break;
            }
            index = StringsKt.indexOf(text, oldValue, index + step, false);
        } while (index > 0);
        sb.append(text, i, text.length());
        return sb.toString();
    }

    public static boolean startsWithIgnoreCase(final String text, final String prefix, final boolean ignoreCase) {
        if (!ignoreCase) {
            return text.startsWith(prefix);
        }
        return regionMatchesOptionalIgnoreCase(0, 0, prefix.length(), text, prefix, ignoreCase);
    }

    public static boolean startsWithFrom(final boolean ignoreCase, final String text, final int startIndex, final String prefix) {
        if (!ignoreCase) {
            return text.startsWith(prefix, startIndex);
        }
        return regionMatchesOptionalIgnoreCase(startIndex, 0, prefix.length(), text, prefix, ignoreCase);
    }

    public static boolean endsWith(final String text, final String suffix) {
        return text.endsWith(suffix);
    }

    /**
     * A null text is unequal to everything, including a null other.
     */
    public static boolean equalsIgnoreCaseNullSafe(final String text, final String other) {
        if (text == null) {
            return false;
        }
        return text.equalsIgnoreCase(other);
    }

    public static boolean regionMatchesOptionalIgnoreCase(final int thisOffset, final int otherOffset, final int length, final String text, final String other, final boolean ignoreCase) {
        if (!ignoreCase) {
            return text.regionMatches(thisOffset, other, otherOffset, length);
        }
        return text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
}
