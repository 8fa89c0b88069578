package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selritra.tv.ConfigActivity;
import com.selritra.tv.EsportesActivity;
import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;
import com.selritra.tv.mobile.R;

/**
 * Botões da TV ao vivo; kind: 0 Filmes, 1 Séries, 2 tela cheia, 3 Jogos, 4 abre a busca, 5 Ajustes,
 * 6 título da lista (gaveta de categorias) e 7 a aba TV, que volta à lista inteira.
 */
public final class MainClickListener implements View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.openCategory(a.getString(R.string.filmes));
                return;
            case 1:
                a.openCategory(a.getString(R.string.series_curto));
                return;
            case 2:
                Canal canal = a.currentChannel;
                if (canal != null) {
                    a.openPlayer(canal);
                }
                return;
            case 3:
                a.startActivity(new Intent(a, EsportesActivity.class));
                return;
            case 4:
                // Busca aberta com nada digitado; o campo recebe o foco.
                a.searchQuery = "";
                EditText field = a.searchField;
                field.setText("");
                field.setVisibility(View.VISIBLE);
                field.requestFocus();
                if (DeviceUtils.isTouchDevice(a)) {
                    InputMethodManager imm = a.getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                a.updateSearchText();
                a.refreshChannelList(true);
                return;
            case 5:
                a.startActivity(new Intent(a, ConfigActivity.class));
                return;
            case 6:
                a.showCategories();
                return;
            default:
                a.closeSearch();
                a.refreshChannelList(true);
                return;
        }
    }
}
