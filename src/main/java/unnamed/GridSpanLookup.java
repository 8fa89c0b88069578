package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.functions.Function0;

/** Na grade do feed, um cartão ocupa uma coluna; títulos, fileiras e avisos ocupam a linha (kind 0). */
public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final FeedAdapter adapter;
    public final Function0<?> columns;
    public final byte kind;

    public GridSpanLookup(FeedAdapter adapter, Function0<?> columns, byte kind) {
        this.adapter = adapter;
        this.columns = columns;
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        return this.adapter.items.get(position) instanceof ItemRow ? 1 : (Integer) this.columns.invoke();
    }
}
