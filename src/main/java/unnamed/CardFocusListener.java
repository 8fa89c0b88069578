package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Foco num cartão (kind 3): aumenta o cartão e entrega o item ao retorno. */
public final class CardFocusListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final Function1 callback;
    public final CardItem item;

    public CardFocusListener(Function1 callback, CardItem item, byte kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float escala = hasFocus ? 1.06f : 1.0f;
        view.setScaleX(escala);
        view.setScaleY(escala);
        view.setTranslationZ(hasFocus ? 8f : 0f);
        if (hasFocus) {
            this.callback.invoke(this.item);
        }
    }
}
