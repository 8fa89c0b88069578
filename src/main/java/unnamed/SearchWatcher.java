package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.selritra.tv.CatalogoActivity;

/** Campo de busca do catálogo (kind 0): digitar entra no Explorar e refaz o feed 300 ms depois. */
public final class SearchWatcher implements TextWatcher {
    public final byte kind;
    public final CatalogoActivity activity;

    public SearchWatcher(CatalogoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (activity.mode != Mode.BUSCA) {
            // setMode limpa o campo fora da busca; só um texto digitado muda o modo.
            if (s.length() > 0) activity.setMode(Mode.BUSCA);
            return;
        }
        activity.getHandler().removeCallbacks(activity.getRefreshTask());
        activity.getHandler().postDelayed(activity.getRefreshTask(), 300L);
    }
}
