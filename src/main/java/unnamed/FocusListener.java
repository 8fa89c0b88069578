/*
 * Switches the catalog to search mode when its search field gains focus.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.CatalogoActivity;

/** Foco no campo de busca do catálogo abre o Explorar. */
public final class FocusListener implements View.OnFocusChangeListener {
    public final CatalogoActivity activity;

    public FocusListener(CatalogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Skipped when the mode is already BUSCA, so refocusing the field does not call setMode
        // again.
        if (hasFocus && this.activity.mode != Mode.BUSCA) {
            this.activity.setMode(Mode.BUSCA);
        }
    }
}
