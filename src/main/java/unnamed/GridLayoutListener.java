/*
 * Keeps the catalog grid's column count in step with the view's width and redraws the feed after a
 * change.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.CatalogoActivity;

/** Largura do feed mudou (kind 0): ajusta as colunas da grade e refaz o feed. */
public final class GridLayoutListener implements View.OnLayoutChangeListener {
    public final byte kind;
    public final CatalogoActivity activity;

    public GridLayoutListener(CatalogoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int colunas = activity.columnCount();
        // Acts only when the width changed and the computed count differs, so height changes and
        // unchanged counts cause no redraw.
        if (right - left != oldRight - oldLeft && activity.grade.getSpanCount() != colunas) {
            activity.grade.setSpanCount(colunas);
            // The redraw is posted to run after the current layout pass. The span count is already
            // set here, so kind 0 only rebuilds the feed.
            v.post(new CatalogoRunnable(activity, (byte) 0));
        }
    }
}
