/*
 * Builds log and antilog tables for a binary Galois field of the given size, reducing by the first
 * constructor argument, and multiplies elements through those tables; the static instances are
 * built when the class loads.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField primitiveField = new GaloisField(285, 256, 0);

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        new GaloisField(301, 256, 1);
    }

    public final int[] expTable;
    public final int[] logTable;
    public final short primitive;
    public final short size;
    public final GaloisPolynomial zeroPolynomial;
    public final boolean zeroBased;

    public GaloisField(int primitive, int size, int i2) {
        this.primitive = (short) primitive;
        this.size = (short) size;
        this.zeroBased = i2 != 0;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        // Each step doubles x and, once x reaches size, XORs in the reducing value and masks to
        // size-1; for size 16 and 19, 8 doubles to 16, giving (16^19)&15 = 3.
        for (int i6 = 0; i6 < size; i6++) {
            this.expTable[i6] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Stops at size-2 because exponents are taken modulo size-1, the same wrap multiply uses.
        for (int i7 = 0; i7 < size - 1; i7++) {
            this.logTable[this.expTable[i7]] = i7;
        }
        this.zeroPolynomial = new GaloisPolynomial(this, new int[]{0});
    }

    public final int multiply(int i, int i2) {
        // Zero has no logarithm, so a zero factor gives 0; otherwise the logs add, so 2*2 reads
        // expTable[1+1] = 4.
        if (i != 0 && i2 != 0) {
            return this.expTable[(this.logTable[i] + this.logTable[i2]) % (this.size - 1)];
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + ((int) this.size) + ')';
    }
}
