/*
 * Draws an action bar background by reading the container's drawables and flags at each draw, so
 * the result always follows the container's current fields. With the container's i flag set, only
 * h is drawn. Otherwise f is drawn, and then g is drawn over it when j is set. Calls to set alpha
 * or a color filter are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer container3 = this.container;
        // When i is set, the method returns here even if h is null, so f and g are never drawn in
        // that mode.
        if (container3.i) {
            Drawable drawable = container3.h;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = container3.f;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        Drawable drawable3 = this.container.g;
        // g is drawn after f so that it paints on top, and only when j is also set.
        if (drawable3 != null && this.container.j) {
            drawable3.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, so callers get no opacity hint from this drawable.
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline comes from the drawable that draw() uses: h with i set, else f, when non-null.
        ActionBarContainer container = this.container;
        if (container.i) {
            if (container.h != null) {
                container.h.getOutline(outline);
                return;
            }
        } else {
            Drawable drawable = container.f;
            if (drawable != null) {
                drawable.getOutline(outline);
            }
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
