/*
 * Buffers bytes in a 65536-byte array borrowed from a BufferPool and writes them to a
 * FileOutputStream in full-array chunks. Large writes bypass the buffer when it is empty. flush
 * pushes the pending bytes, then flushes the file stream. close flushes, closes the file stream
 * and hands the array back to the pool. The buffer field is null after close, so no write may
 * follow it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferOutputStream extends OutputStream {
    public final BufferPool pool;
    public final FileOutputStream out;
    public byte[] buffer;
    public int count;

    public PooledBufferOutputStream(FileOutputStream fileOutputStream, BufferPool bufferPool) {
        this.out = fileOutputStream;
        this.pool = bufferPool;
        this.buffer = (byte[]) bufferPool.acquire(65536, byte[].class);
    }

    @Override
    public final void close() throws IOException {
        OutputStream outputStream = this.out;
        // The finally block closes the file stream even when flush throws.
        try {
            flush();
        } finally {
            outputStream.close();
        }
        byte[] data = this.buffer;
        // This null check keeps a second close from releasing the array twice.
        if (data != null) {
            this.pool.release(data);
            this.buffer = null;
        }
    }

    @Override
    public final void flush() throws IOException {
        int buffered = this.count;
        OutputStream outputStream = this.out;
        if (buffered > 0) {
            outputStream.write(this.buffer, 0, buffered);
            this.count = 0;
        }
        outputStream.flush();
    }

    @Override
    public final void write(byte[] data, int offset, int length) throws IOException {
        int written = 0;
        do {
            int remaining = length - written;
            int position = offset + written;
            int buffered = this.count;
            OutputStream outputStream = this.out;
            // Bytes are buffered when some are already pending or when the rest is shorter than
            // the array. For example, with count 100 and length 70000, 65436 bytes fill the array,
            // which is written and reset; the remaining 4564 bytes are then buffered. With count 0
            // and length 100000, all the bytes go straight to the file stream.
            if (buffered != 0 || remaining < this.buffer.length) {
                int min = Math.min(remaining, this.buffer.length - buffered);
                System.arraycopy(data, position, this.buffer, this.count, min);
                int newCount = this.count + min;
                this.count = newCount;
                written += min;
                byte[] buf = this.buffer;
                if (newCount == buf.length && newCount > 0) {
                    outputStream.write(buf, 0, newCount);
                    this.count = 0;
                }
            } else {
                // Nothing buffered and the chunk fills a whole buffer: write it directly.
                outputStream.write(data, position, remaining);
                return;
            }
        } while (written < length);
    }

    @Override
    public final void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public final void write(int i) throws IOException {
        byte[] buf = this.buffer;
        int index = this.count;
        int newCount = index + 1;
        this.count = newCount;
        buf[index] = (byte) i;
        // A full array is written out at once, leaving count at 0 for the next byte.
        if (newCount == buf.length && newCount > 0) {
            this.out.write(buf, 0, newCount);
            this.count = 0;
        }
    }
}
