/*
 * Lets a data stream seek in either direction by marking the start of the input. A target behind
 * the current position resets to that mark and skips forward from zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInputStream extends BaseDataInputStream {

    public SeekableDataInputStream(InputStream stream) {
        super(stream);
        if (!stream.markSupported()) {
            Assertions.fail("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        this.input.mark(Integer.MAX_VALUE);
    }

    public SeekableDataInputStream(byte[] source) {
        super(source);
        this.input.mark(Integer.MAX_VALUE);
    }

    public void seekTo(long newPosition) throws IOException {
        long offset = newPosition;
        // Example: at position 100, seeking to 40 resets and then skips 40, while seeking to 150
        // just skips 50.
        if (this.position > newPosition) {
            this.position = 0;
            this.input.reset();
        } else {
            offset = newPosition - (long)this.position;
        }
        this.skipFully((int)offset);
    }
}
