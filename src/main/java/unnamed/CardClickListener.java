package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Toque num cartão (kind 1): entrega a chave do cartão ao retorno. */
public final class CardClickListener implements View.OnClickListener {
    public final byte kind;
    public final Function1 callback;
    public final CardItem item;

    public CardClickListener(Function1 callback, CardItem item, byte kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.callback.invoke(this.item.key);
    }
}
