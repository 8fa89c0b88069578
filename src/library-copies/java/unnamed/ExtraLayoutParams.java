/*
 * Layout parameters that add per-child placement data, such as column, span and row-position
 * flags, on top of BaseLayoutParams. Each constructor only forwards to the matching super
 * constructor, so the extra fields start at Java defaults.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraLayoutParams extends BaseLayoutParams
{
    public int column;
    public boolean isFirstInRow;
    public boolean isFullSpan;
    public boolean isHeader;
    public boolean isLastInRow;
    public int span;

    public ExtraLayoutParams(int width, int height)
    {
        super(width, height);
    }

    public ExtraLayoutParams(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExtraLayoutParams(ViewGroup.LayoutParams source)
    {
        super(source);
    }
}
