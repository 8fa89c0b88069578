/*
 * Adapts four kinds of value to PooledResource, with the kind byte choosing every behavior. Kind 0
 * is an AnimatedImageDrawable, 1 a byte array, 2 any object, and any other value a Bitmap. The
 * two-argument constructor takes the kind as given, so its value must match the cast that kind
 * implies, or get, getSize and recycle throw ClassCastException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds an animated drawable, a byte array, any object or a bitmap, chosen by kind.
 */
public final class ResourceWrapper implements PooledResource {

    public final byte kind;
    public final Object value;

    /**
     * Overload resolution picks this constructor for a statically typed byte[], which gives kind
     * 1. The same array passed as Object gets kind 2 and a size of 1.
     */
    public ResourceWrapper(byte[] value) {
        this.kind = 1;
        Checks.checkNotNull(value, "Argument must not be null");
        this.value = value;
    }

    public ResourceWrapper(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    public ResourceWrapper(Object value) {
        this.kind = 2;
        Checks.checkNotNull(value, "Argument must not be null");
        this.value = value;
    }

    private void releaseBytes() {

    }

    private void releaseValue() {

    }

    private void releaseBitmap() {

    }

    @Override
    public void recycle() {
        // Only kind 0 does work here: it stops the animation and clears its callbacks. Every other
        // kind does nothing.
        switch (kind) {
            case 0:
                ((AnimatedImageDrawable) this.value).stop();
                ((AnimatedImageDrawable) this.value).clearAnimationCallbacks();
                break;
            default:
        }
    }

    @Override
    public int getSize() {
        switch (kind) {
            case 0:
                // For example, a 100 by 50 drawable at 4 bytes per pixel gives 4 * 5000 * 2 =
                // 40000.
                return ImageUtils.bytesPerPixel(Bitmap.Config.ARGB_8888) * (((AnimatedImageDrawable) this.value).getIntrinsicWidth() * ((AnimatedImageDrawable) this.value).getIntrinsicHeight()) * 2;
            case 1:
                return ((byte[]) this.value).length;
            case 2:
                // An arbitrary object always counts as size 1, whatever it holds.
                return 1;
            default:
                return ImageUtils.bitmapByteSize((Bitmap) this.value);
        }
    }

    @Override
    public Class getResourceClass() {
        switch (kind) {
            case 0:
                return Drawable.class;
            case 1:
                return byte[].class;
            case 2:
                return this.value.getClass();
            default:
                return Bitmap.class;
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return (AnimatedImageDrawable) value;
            case 1:
                return (byte[]) value;
            case 2:
                return value;
            default:
                return (Bitmap) value;
        }
    }

}
