package unnamed;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;

/** Menu ou Y num cartão entrega o item ao retorno (Minha lista). */
public final class CardKeyListener implements View.OnKeyListener {
    public final CardItem item;
    public final Function1 callback;

    public CardKeyListener(CardItem item, Function1 callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BUTTON_Y) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.callback.invoke(this.item);
        }
        return true;
    }
}
