package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ArgClickListener implements View.OnClickListener {
    public final byte mode;
    public final Function1 callback;
    public final CardItem item;

    public ArgClickListener(Function1 c, CardItem it, byte b) {
        this.mode = b;
        this.callback = c;
        this.item = it;
    }
    @Override
    public final void onClick(View view) {
        // Mode 0 passes the item's key to the callback; any other mode passes the item itself.
        switch (this.mode) {

            case 0:
                this.callback.invoke(this.item.key);
                break;

            default:
                this.callback.invoke(this.item);
                break;
        }
    }
}
