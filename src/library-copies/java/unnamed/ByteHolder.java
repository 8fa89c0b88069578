/*
 * Wraps one immutable byte, with a static cache slot shared by all instances.
 */
package unnamed;

public final class ByteHolder {

    public static ByteHolder cache;
    public final byte value;

    public ByteHolder(byte value) {
        this.value = value;
    }
}
