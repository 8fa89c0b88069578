package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selritra.tv.AtivacaoActivity;

/**
 * Ação do teclado do sistema: kind 0 ativa o código digitado; 1 (busca do catálogo) e 2 (busca de
 * canais) só fecham o teclado, porque a busca já acompanha a digitação.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final byte kind;
    public final Object host;

    public EditorActionListener(Object host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0:
                ((AtivacaoActivity) this.host).ativar();
                return true;
            default:
                InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
        }
    }
}
