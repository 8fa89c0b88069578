/*
 * Splits a character sequence into lines at \n, \r or \r\n and returns each line as a String
 * without its terminator. hasNext scans forward from start to the next break and caches the line
 * end and the break width. next uses that cache and then moves start past the break. state is 0
 * when nothing is cached, 1 when a line is ready and 2 when iteration is done. A nextBreak of -1
 * marks the unterminated last line, so the following hasNext ends the iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over lines separated by \n, \r or \r\n.
 */
public final class LineIterator implements Iterator, CollectionMarker {

    public int nextBreak;
    public int start;
    public byte state;
    public final CharSequence text;
    public int end;

    public LineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        byte state = this.state;

        if (state != 0) {
            return state == 1;
        }

        // Because of this rule, "a\n" yields "a" and then "", and empty text yields one "".
        if (this.nextBreak < 0) {
            this.state = 2;
            return false;
        }

        int length = text.length();
        int nextBreakBegin = start;
        int nextStart;
        while (true) {
            if (nextBreakBegin < text.length()) {
                char char_ = text.charAt(nextBreakBegin);
                if (char_ == '\n' || char_ == '\r') {
                    nextStart = 1;

                    // For example, in "a\r\nb" the \r at index 1 is followed by \n, so the break
                    // is 2 wide and the next line starts at 3.
                    if (char_ == '\r' && nextBreakBegin + 1 < text.length() && this.text.charAt(nextBreakBegin + 1) == '\n') {
                        nextStart = 2;
                    }
                    length = nextBreakBegin;
                    break;
                }
                nextBreakBegin++;
            } else {
                nextStart = -1;
                break;
            }
        }

        this.state = 1;
        this.nextBreak = nextStart;
        this.end = length;
        return true;
    }

    @Override
    public Object next() {
        if (!this.hasNext()) throw new NoSuchElementException();

        this.state = 0;
        int end = this.end;
        int i = this.start;
        this.start = end + this.nextBreak;
        CharSequence subSequence = this.text.subSequence(i, end);
        return subSequence.toString();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
