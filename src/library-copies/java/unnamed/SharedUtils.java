/*
 * Collects static helpers: percent-encoding and percent-decoding of string ranges through
 * EncodeBuffer, big-endian int and byte conversion, whole-file reads and writes in
 * Encodings.defaultCharset, reflective GlideModule loading, resuming a continuation from a
 * ResultHolder, and range-checked int conversions. The encode and decode routines take a bit mask
 * whose set bits stand for omitted arguments. The file helpers share closeQuietly, so a close
 * failure never hides the original error. Subclasses supply initialize and release.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.bumptech.glide.module.GlideModule;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public abstract class SharedUtils {
    /**
     * Supplier whose value isHardwareBitmapAllowed reads as a Boolean.
     */
    public static final MemoizedSupplier intArrayList;
    /**
     * Upper-case hex digits indexed by a 4-bit value, used to write %XY escapes.
     */
    public static final char[] hexDigits;

    static {
        SelectorLambda selectorLambda = new SelectorLambda((byte) 20);
        intArrayList = new MemoizedSupplier(selectorLambda);
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    public abstract void initialize();

    public abstract void release();

    /**
     * Throws a ClassCastException naming Function2 unless bf reports arity 2; bf must implement
     * ArityFunction, or the cast itself fails.
     */
    public static void checkFunction2(BaseFunction bf) {
        if (((ArityFunction) bf).getArity() != 2) {
            throwCastException(bf, "kotlin.jvm.functions.Function2");
            throw null;
        }
    }

    // Each set bit of i3 replaces the matching argument by its default value.
    public static String percentEncode(String str, int i, int i2, String str2, int i3) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        // Bit 1 resets the start to 0 and bit 2 sets the end to str.length(); bits 8, 16, 32 and
        // 64 each clear one of z, z2, z3 and z4, which are otherwise true.
        int i5 = i3 & 1;
        int i7 = i5 == 0 ? i : 0;
        int i8 = i3 & 2;
        if (i8 != 0) {
            i2 = str.length();
        }
        int i9 = i3 & 8;
        if (i9 != 0) {
            z = false;
        } else {
            z = true;
        }
        int i10 = i3 & 16;
        if (i10 != 0) {
            z2 = false;
        } else {
            z2 = true;
        }
        int i11 = i3 & 32;
        if (i11 != 0) {
            z3 = false;
        } else {
            z3 = true;
        }
        int i12 = i3 & 64;
        if (i12 != 0) {
            z4 = false;
        } else {
            z4 = true;
        }
        str.getClass();
        int i13 = i7;
        // A code point passes unchanged when it is not a control character or DEL, is ASCII unless
        // z4 is set, and is not listed in str2. A '%' passes only when z is set and either z2 is
        // clear or the '%' starts a valid escape. A '+' passes only when z3 is clear. If every
        // code point passes, the plain substring is returned and no buffer is built.
        while (i13 < i2) {
            int codePointAt = str.codePointAt(i13);
            if (codePointAt >= 32 && codePointAt != 127 && (codePointAt < 128 || z4)
                    && !StringHelpers.containsChar(str2, (char) codePointAt)
                    && (codePointAt != 37 || (z && (!z2 || isEscapedAt(i13, i2, str))))
                    && (codePointAt != 43 || !z3)) {
                i13 += Character.charCount(codePointAt);
                continue;
            }
            // At the first code point that needs work, the prefix that already passed is copied,
            // and the rest is rewritten one code point at a time.
            EncodeBuffer encodeBuffer2 = new EncodeBuffer();
            encodeBuffer2.writeSubstring(i7, i13, str);
            EncodeBuffer encodeBuffer = null;
            while (i13 < i2) {
                int codePointAt2 = str.codePointAt(i13);
                // With z set, tab, line feed, form feed and carriage return are dropped entirely;
                // without z they fall through to percent-escaping.
                if (!z || (codePointAt2 != 9 && codePointAt2 != 10 && codePointAt2 != 12 && codePointAt2 != 13)) {
                    // str2 is compared by reference with this constant, so a space becomes '+'
                    // only when the caller passes that same constant; otherwise the space goes to
                    // the checks below.
                    if (codePointAt2 == 32 && str2 == " !\"#$&'()+,/:;<=>?@[\\]^`{|}~") {
                        encodeBuffer2.writeString("+");
                    } else if (codePointAt2 == 43 && z3) {
                        // A '+' with z3 set stays '+' when z is set and becomes %2B when it is
                        // not.
                        String str3 = "+";
                        if (!z) {
                            str3 = "%2B";
                        }
                        encodeBuffer2.writeString(str3);
                    } else if (codePointAt2 >= 32 && codePointAt2 != 127 && (codePointAt2 < 128 || z4)
                            && !StringHelpers.containsChar(str2, (char) codePointAt2)
                            && (codePointAt2 != 37 || (z && (!z2 || isEscapedAt(i13, i2, str))))) {
                        encodeBuffer2.writeCodePoint(codePointAt2);
                    } else {
                        // The code point is written to a scratch buffer, and its bytes are read
                        // back one by one as %XY. For byte 0xC3, 195>>4 = 12 selects 'C' and
                        // 195&15 = 3 selects '3', giving %C3. The buffer is drained each time, so
                        // one instance serves every escaped code point.
                        if (encodeBuffer == null) {
                            encodeBuffer = new EncodeBuffer();
                        }
                        encodeBuffer.writeCodePoint(codePointAt2);
                        while (!encodeBuffer.exhausted()) {
                            byte e = encodeBuffer.readByte();
                            encodeBuffer2.writeByte(37);
                            encodeBuffer2.writeByte(hexDigits[((e & 255) >> 4) & 15]);
                            encodeBuffer2.writeByte(hexDigits[e & 15]);
                        }
                    }
                }
                i13 += Character.charCount(codePointAt2);
            }
            return encodeBuffer2.readString();
        }
        return str.substring(i7, i2);
    }

    /**
     * An empty argument list gets the shared Collections.EMPTY_LIST; anything else is wrapped in
     * an IntArrayView that spans the whole array.
     */
    public static List intsAsList(int... iArr) {
        if (iArr.length == 0) {
            return Collections.EMPTY_LIST;
        }
        return new IntArrayView(0, iArr.length, iArr);
    }

    /**
     * The cast is checked by comparing the result back with the long: 2147483648 casts to
     * -2147483648, the values differ, and checkArgument receives false along with the message.
     */
    public static int checkedInt(long j) {
        int i = (int) j;
        CoreHelpers.checkArgument(i == j, "Out of range: %s", j);
        return i;
    }

    /**
     * A null closeable is ignored. With no pending error, a close failure propagates. With a
     * pending error, the close failure is attached to it as suppressed, so the first error stays
     * the one thrown.
     */
    public static final void closeQuietly(Closeable closeable, Throwable th) throws IOException {
        if (closeable == null) {
            return;
        }
        if (th == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th2) {
            ThrowableHelpers.addSuppressed(th, th2);
        }
    }

    /**
     * Two nulls, or the same reference, are equal; a null first argument is unequal to anything
     * else; otherwise obj.equals decides.
     */
    public static boolean equalsNullable(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Matcher.find(int) resets the matcher and searches from index i; when nothing matches, the
     * method returns null instead of a RegexMatch.
     */
    public static final RegexMatch findMatch(Matcher matcher, int i, CharSequence charSequence) {
        if (!matcher.find(i)) {
            return null;
        }
        return new RegexMatch(matcher, charSequence);
    }

    /**
     * Assembles big-endian. The lower three bytes are masked with 255 so sign extension cannot
     * spill into higher bits, while the first needs no mask because its extended bits shift out.
     * Bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678; intToBytes is the inverse.
     */
    public static int bytesToInt(byte b, byte b2, byte b3, byte b4) {
        return (b << 24) | ((b2 & 255) << 16) | ((b3 & 255) << 8) | (b4 & 255);
    }

    public static final boolean isEscapedAt(int index, int endIndex, String input) {
        input.getClass();
        // The whole escape must fit before endIndex: with endIndex 3, "%41" at index 0 passes
        // since 2 < 3, but the same text at index 1 fails.
        return index + 2 < endIndex && input.charAt(index) == '%' && BytesHelper.hexDigitValue(input.charAt(index + 1)) != -1 && BytesHelper.hexDigitValue(input.charAt(index + 2)) != -1;
    }

    public static boolean isHardwareBitmapAllowed(BitmapFactory.Options options) {
        // Returns false outside API level 34 or when the options do not ask for HARDWARE; only in
        // that one case does the supplied flag decide.
        if (Build.VERSION.SDK_INT != 34 || options.inPreferredConfig != Bitmap.Config.HARDWARE) {
            return false;
        }
        return (Boolean) intArrayList.get();
    }

    public static GlideModule loadGlideModule(String str) {
        Object newInstance;
        Class<?> cls;
        try {
            // A missing class becomes an IllegalArgumentException. Each reflective failure while
            // calling the no-arg constructor is rethrown by throwInstantiationError as a
            // RuntimeException, so the throw null lines are never reached.
            cls = Class.forName(str);
        } catch (ClassNotFoundException e6) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e6);
        }
        try {
            newInstance = cls.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e4) {
            throwInstantiationError(cls, e4);
            throw null;
        } catch (IllegalAccessException e5) {
            throwInstantiationError(cls, e5);
            throw null;
        } catch (NoSuchMethodException e2) {
            throwInstantiationError(cls, e2);
            throw null;
        } catch (InvocationTargetException e3) {
            throwInstantiationError(cls, e3);
            throw null;
        }
        // A class that loads and constructs but is not a GlideModule is still rejected.
        if (!(newInstance instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
        }
        return (GlideModule) newInstance;
    }

    public static String percentDecode(String str, int i, int i2, int i3) {
        boolean z;
        int i4;
        // Bit 1 resets the start to 0, bit 2 sets the end to str.length(), and bit 4 clears z,
        // which otherwise makes '+' decode to a space.
        int i6 = i3 & 1;
        int i8 = i6 == 0 ? i : 0;
        int i9 = i3 & 2;
        if (i9 != 0) {
            i2 = str.length();
        }
        int i10 = i3 & 4;
        if (i10 != 0) {
            z = false;
        } else {
            z = true;
        }
        str.getClass();
        int i11 = i8;
        // If there is no '%' and no '+' that z would decode, the substring is returned as it is.
        while (true) {
            if (i11 >= i2) {
                return str.substring(i8, i2);
            }
            char charAt = str.charAt(i11);
            if (charAt == '%' || (charAt == '+' && z)) {
                break;
            }
            i11++;
        }
        EncodeBuffer encodeBuffer = new EncodeBuffer();
        encodeBuffer.writeSubstring(i8, i11, str);
        while (i11 < i2) {
            int codePointAt = str.codePointAt(i11);
            // A '%' followed by two hex digits before i2 becomes one byte: "%4A" gives (4<<4)+10 =
            // 74. A '%' too close to the end, or followed by non-hex characters, is copied
            // literally by the fall-through below.
            if (codePointAt == 37 && (i4 = i11 + 2) < i2) {
                int k = BytesHelper.hexDigitValue(str.charAt(i11 + 1));
                int k2 = BytesHelper.hexDigitValue(str.charAt(i4));
                if (k != -1 && k2 != -1) {
                    encodeBuffer.writeByte((k << 4) + k2);
                    // charCount of '%' is 1, so the index lands just past the second hex digit.
                    i11 = Character.charCount(codePointAt) + i4;
                    continue;
                }
            } else if (codePointAt == 43 && z) {
                encodeBuffer.writeByte(32);
                i11++;
                continue;
            }
            encodeBuffer.writeCodePoint(codePointAt);
            i11 += Character.charCount(codePointAt);
        }
        // Decoded bytes and copied code points are collected in one buffer and turned into a
        // string only once, at the end, so consecutive escapes form one byte run.
        return encodeBuffer.readString();
    }

    public static String readFileToString(File file) throws IOException {
        Charset charset = Encodings.defaultCharset;
        charset.getClass();
        // Reads in 8192-char chunks until read returns -1, decoding with Encodings.defaultCharset.
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
        String stringWriter2;
        try {
            StringWriter stringWriter = new StringWriter();
            char[] cArr = new char[8192];
            for (int read = inputStreamReader.read(cArr); read >= 0; read = inputStreamReader.read(cArr)) {
                stringWriter.write(cArr, 0, read);
            }
            stringWriter2 = stringWriter.toString();
            stringWriter2.getClass();
        } catch (Throwable th) {
            // On failure the reader is closed through closeQuietly with the error, so a close
            // failure is added as suppressed and the original error is rethrown; the success path
            // closes normally and lets a close error propagate.
            try {
                throw th;
            } finally {
                closeQuietly(inputStreamReader, th);
            }
        }
        inputStreamReader.close();
        return stringWriter2;
    }

    public static final void resumeCancellable(ResultHolder resultHolder, Continuation continuation, boolean z) {
        // The holder's state is taken once and classified: an exceptional result is wrapped in
        // ResultFailure; otherwise the successful value is used.
        Object state = resultHolder.takeState();
        Throwable exception = resultHolder.getExceptionalResult(state);
        Object obj;
        if (exception != null) {
            obj = new ResultFailure(exception);
        } else {
            obj = resultHolder.getSuccessfulResult(state);
        }
        // With z set, the continuation must be a ResumeState. Its delegate is resumed after
        // ContextUpdater.updateUndispatched runs, unless unwrapResult returned NO_THREAD_MARKER,
        // in which case no undispatched state exists.
        if (z) {
            ResumeState resumeState = (ResumeState) continuation;
            Continuation continuation2 = resumeState.delegate;
            Object obj2 = resumeState.countOrElement;
            CoroutineContext context = continuation2.getContext();
            Object unwrapResult = CommonUtils.unwrapResult(context, obj2);
            UndispatchedState undispatched = unwrapResult != CommonUtils.NO_THREAD_MARKER ? ContextUpdater.updateUndispatched(continuation2, context, unwrapResult) : null;
            try {
                continuation2.resumeWith(obj);
            } catch (Throwable th) {
                // On both the failing and the normal path, rethrowIfFailed runs with the context
                // and the unwrapped value, except when an undispatched state exists and its
                // clearThreadContext returns false.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    CommonUtils.rethrowIfFailed(context, unwrapResult);
                }
                throw th;
            }
            if (undispatched != null && !undispatched.clearThreadContext()) {
                return;
            }
            CommonUtils.rethrowIfFailed(context, unwrapResult);
        } else {
            // Without z, the continuation is resumed directly, with no context handling.
            continuation.resumeWith(obj);
        }
    }

    /**
     * Saturates instead of wrapping: 3000000000 gives Integer.MAX_VALUE, where a plain cast would
     * give -1294967296.
     */
    public static int clampToInt(long j) {
        if (j > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (j < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) j;
    }

    /**
     * Always throws. The message is the runtime class name plus the target type, and this class's
     * name is passed to trimStackTrace before the throw.
     */
    public static void throwCastException(Object obj, String str) {
        String name = obj.getClass().getName();
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(" cannot be cast to ");
        sb.append(str);
        ClassCastException classCastException = new ClassCastException(sb.toString());
        CommonUtils.trimStackTrace(classCastException, SharedUtils.class.getName());
        throw classCastException;
    }

    /**
     * Always throws, which is why its callers follow it with throw null.
     */
    public static void throwInstantiationError(Class cls, ReflectiveOperationException reflectiveOperationException) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, reflectiveOperationException);
    }

    public static int[] toIntArray(Collection collection) {
        // An IntArrayView is copied over just its start..end range. Any other collection is
        // unboxed element by element, so a null element throws NullPointerException and a
        // non-Number throws ClassCastException.
        if (collection instanceof IntArrayView) {
            IntArrayView intArrayView = (IntArrayView) collection;
            return Arrays.copyOfRange(intArrayView.array, intArrayView.start, intArrayView.end);
        }
        Object[] array = collection.toArray();
        int[] iArr = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            Object obj = array[i];
            obj.getClass();
            iArr[i] = ((Number) obj).intValue();
        }
        return iArr;
    }

    /**
     * Splits big-endian, as the inverse of bytesToInt: 0x01020304 gives {1, 2, 3, 4}, each byte
     * cast keeping only the low 8 bits of its shift.
     */
    public static byte[] intToBytes(int i) {
        return new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }

    public static Integer parseIntOrNull(String str) {
        Long l = null;
        str.getClass();
        // Empty input, a lone '-' or any non-digit leaves l null; DigitTable is consulted only for
        // chars below 128, and only values 0 to 9 count as digits.
        if (!str.isEmpty()) {
            boolean z = str.charAt(0) == '-';
            int i = z ? 1 : 0;
            if (i != str.length()) {
                char charAt = str.charAt(i);
                byte b = charAt < '\u0080' ? DigitTable.values[charAt] : -1;
                if (b >= 0 && b < 10) {
                    // Accumulated as a negative number so that Long.MIN_VALUE stays reachable.
                    long j3 = -b;
                    int i2 = i + 1;
                    while (true) {
                        if (i2 >= str.length()) {
                            // With a leading '-', the negative total is kept as it is; a positive
                            // result is negated, except that Long.MIN_VALUE cannot be negated, so
                            // l then stays null.
                            if (z) {
                                l = j3;
                            } else if (j3 != Long.MIN_VALUE) {
                                l = -j3;
                            }
                            break;
                        }
                        char charAt2 = str.charAt(i2);
                        byte b2 = charAt2 < '\u0080' ? DigitTable.values[charAt2] : -1;
                        // Stops before the total can pass Long.MIN_VALUE: this check bounds the
                        // multiply, and the next one bounds the subtraction of the digit; stopping
                        // either way leaves l null.
                        if (b2 < 0 || b2 >= 10 || j3 < -922337203685477580L) {
                            break;
                        }
                        long j4 = j3 * 10;
                        long j5 = b2;
                        if (j4 < Long.MIN_VALUE + j5) {
                            break;
                        }
                        j3 = j4 - j5;
                        i2++;
                    }
                }
            }
        }
        // Values outside int range give null. "123" builds -1, -12, -123 and is negated to 123,
        // while "2147483648" parses as a long but fails the int check.
        if (l == null || l.longValue() != l.intValue()) {
            return null;
        }
        return Integer.valueOf(l.intValue());
    }

    /**
     * Writes the whole string in Encodings.defaultCharset and closes the stream the same way
     * readFileToString closes its reader.
     */
    public static void writeStringToFile(File file, String str) throws IOException {
        Charset charset = Encodings.defaultCharset;
        str.getClass();
        charset.getClass();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            writeString(fileOutputStream, str, charset);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                closeQuietly(fileOutputStream, th);
            }
        }
        fileOutputStream.close();
    }

    public static final void writeString(FileOutputStream stream, String text, Charset charset) throws IOException {
        text.getClass();
        // Text shorter than 16384 chars is encoded in one getBytes call; longer text is streamed
        // in 8192-char chunks, with malformed and unmappable input replaced.
        if (text.length() < 16384) {
            byte[] bytes = text.getBytes(charset);
            bytes.getClass();
            stream.write(bytes);
            return;
        }
        CharsetEncoder onMalformedInput = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE);
        onMalformedInput.getClass();
        CharsetEncoder onUnmappableCharacter = onMalformedInput.onUnmappableCharacter(CodingErrorAction.REPLACE);
        onUnmappableCharacter.getClass();
        CharBuffer allocate = CharBuffer.allocate(8192);
        allocate.getClass();
        // The byte buffer holds one full char chunk at the worst-case width: a maxBytesPerChar of
        // 3.0 gives 24576 bytes.
        int ceil = 8192 * (int) (float) Math.ceil(onUnmappableCharacter.maxBytesPerChar());
        ByteBuffer allocate2 = ByteBuffer.allocate(ceil);
        allocate2.getClass();
        int i = 0;
        int i2 = 0;
        while (i2 < text.length()) {
            // i counts the chars carried over from the last chunk, 0 or 1, so the copy lands after
            // them and the limit covers both.
            int min = Math.min(8192 - i, text.length() - i2);
            char[] array = allocate.array();
            array.getClass();
            text.getChars(i2, i2 + min, array, i);
            ((Buffer) allocate).limit(min + i);
            i2 += min;
            // endOfInput is true only for the last chunk. Any result other than underflow, such as
            // overflow, fails the check and ends the loop.
            if (onUnmappableCharacter.encode(allocate, allocate2, i2 == text.length()).isUnderflow()) {
                stream.write(allocate2.array(), 0, allocate2.position());
                // A leftover char (half of a surrogate pair) is carried over to the next chunk.
                if (allocate.position() != allocate.limit()) {
                    allocate.put(0, allocate.get());
                    i = 1;
                } else {
                    i = 0;
                }
                ((Buffer) allocate).clear();
                ((Buffer) allocate2).clear();
            } else {
                CheckHelper.fail("Check failed.");
                break;
            }
        }
    }
}
