/*
 * ViewHolder whose item view is a horizontal RecyclerView. The constructor creates a CardAdapter
 * with the given callback and attaches it, so each holder owns its row's adapter.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/** Fileira horizontal de cartões do feed (histórico, continuar assistindo). */
public final class RowHolder extends RecyclerView.ViewHolder {
    public final CardAdapter adapter;

    public RowHolder(RecyclerView row, Function1 callback) {
        super(row);
        this.adapter = new CardAdapter(callback, false);
        row.setLayoutManager(new LinearLayoutManager(row.getContext(), RecyclerView.HORIZONTAL, false));
        row.setAdapter(this.adapter);
    }
}
