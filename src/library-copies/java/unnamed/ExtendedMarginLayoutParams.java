/*
 * Adds an inset and a flag byte to standard margin layout parameters. It can be built from generic
 * params, from another instance (copying its inset), from XML attributes, or from width and
 * height.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedMarginLayoutParams extends ViewGroup.MarginLayoutParams {

    public int extraInset;
    public byte extraFlags;

    public ExtendedMarginLayoutParams(ViewGroup.LayoutParams other) {
        super(other);
        this.extraInset  = 0;

    }

    public ExtendedMarginLayoutParams(ExtendedMarginLayoutParams other) {
        super(other);
        this.extraInset  = 0;
        this.extraInset = other.extraInset;
    }

    public ExtendedMarginLayoutParams(Context context, AttributeSet attributeSet) {
        // When inflated from XML, extraInset keeps its default of zero.
        super(context, attributeSet);
    }

    public ExtendedMarginLayoutParams(int width, int height) {
        super(width, height);
    }
}
