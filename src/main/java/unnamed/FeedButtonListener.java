/*
 * Forwards a tap on a button of a MoreItem to one of the adapter's two callbacks, passing the
 * item's label.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Botões da fileira "mais": kind 0 abre a categoria, 1 mostra outros títulos dela. */
public final class FeedButtonListener implements View.OnClickListener {
    public final byte kind;
    public final FeedAdapter adapter;
    public final MoreItem item;

    public FeedButtonListener(FeedAdapter adapter, MoreItem item, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 picks the adapter's timeFormat and any other kind its dateFormat. The chosen one
        // is cast to Function1 when invoked.
        Object callback = this.kind == 0 ? this.adapter.timeFormat : this.adapter.dateFormat;
        ((Function1) callback).invoke(this.item.label);
    }
}
