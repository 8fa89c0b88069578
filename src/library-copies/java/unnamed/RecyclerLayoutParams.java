/*
 * Margin layout parameters that also carry per-child state: a decoration Rect, recycled and
 * visible flags, and the owning ViewHolder. Every constructor only forwards to the superclass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorRect = new Rect();
    public boolean isRecycled = false;
    public boolean isVisible = true;
    public RecyclerView.ViewHolder viewHolder;

    public RecyclerLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
    }

    public RecyclerLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public RecyclerLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public RecyclerLayoutParams(RecyclerLayoutParams source) {
        // The cast selects the ViewGroup.LayoutParams superconstructor, which copies width and
        // height but not margins; the extra fields start at their defaults.
        super((ViewGroup.LayoutParams) source);
    }
}
