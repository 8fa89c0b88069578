/*
 * Adds horizontal and bottom spacing to grid cards. The column count is read from a supplier on
 * every offset pass, so it can change between layouts. An item that spans every column gets no
 * side inset.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/** Espaço entre os cartões da grade; o que ocupa a linha inteira fica sem espaço lateral. */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final Function0<?> columns;
    public final int space;

    public SpacingDecoration(Function0<?> columns, int space) {
        this.columns = columns;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The supplier must return an Integer, or this cast throws.
        int colunas = (Integer) this.columns.invoke();
        int span = view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                ? ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() : colunas;
        // Example: space 16 with 3 columns. Span 1 gives 8 on each side, so neighbouring cards sit
        // 16 apart. Span 3 gives 0. A view without grid layout params counts as full width.
        int lado = span >= colunas ? 0 : this.space / 2;
        outRect.set(lado, 0, lado, this.space);
    }
}
