package unnamed;

import android.view.View;

public final class ArgClickListener implements View.OnClickListener {
    public final byte mode;
    public final ExtractorConfigurable callback;
    public final CardItem item;

    public ArgClickListener(ExtractorConfigurable c, CardItem it, byte b) {
        this.mode = b;
        this.callback = c;
        this.item = it;
    }
    @Override
    public final void onClick(View view) {
        // Mode 0 passes the item's data to the callback; any other mode passes the item itself.
        switch (this.mode) {

            case 0:
                this.callback.invoke(this.item.data);
                break;

            default:
                this.callback.invoke(this.item);
                break;
        }
    }
}
