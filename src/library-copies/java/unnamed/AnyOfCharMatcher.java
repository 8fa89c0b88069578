/*
 * Matches a character equal to either of two stored characters; toString builds CharMatcher.anyOf
 * text with both characters passed through CharFormat.escape in order.
 */
package unnamed;

public final class AnyOfCharMatcher extends CharFilter {
    public final char first;
    public final char second;

    public AnyOfCharMatcher(char c, char second) {
        this.first = c;
        this.second = second;
    }

    @Override
    public final boolean matches(char c) {
        return c == this.first || c == this.second;
    }

    @Override
    public final String toString() {
        return "CharMatcher.anyOf(\"" + CharFormat.escape(this.first) + CharFormat.escape(this.second) + "\")";
    }
}
