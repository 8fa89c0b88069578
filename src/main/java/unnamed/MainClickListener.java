/*
 * Click handler for the live-TV screen's buttons, chosen by kind in one switch. Some kinds open
 * another screen or a category. Others change MainActivity's search and list state. The search
 * branch and the last branch both end in refreshChannelList(true), after the search state has been
 * opened or closed.
 */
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
        switch (this.kind) {
            case 0:
                activity.openCategory(activity.getString(R.string.filmes));
                return;
            case 1:
                activity.openCategory(activity.getString(R.string.series_curto));
                return;
            case 2:
                Canal canal = activity.currentChannel;
                // With no current channel, the full-screen button does nothing.
                if (canal != null) {
                    activity.openPlayer(canal);
                }
                return;
            case 3:
                activity.startActivity(new Intent(activity, EsportesActivity.class));
                return;
            case 4:
                // Busca aberta com nada digitado; o campo recebe o foco.
                activity.searchQuery = "";
                EditText field = activity.searchField;
                // searchQuery is set before the text is cleared, so SearchTextWatcher sees an
                // equal text and skips a refresh here. Because searchQuery is now non-null, later
                // typing goes through the watcher.
                field.setText("");
                field.setVisibility(View.VISIBLE);
                field.requestFocus();
                // The soft keyboard is requested only on touch devices. On other devices the field
                // just takes focus.
                if (DeviceUtils.isTouchDevice(activity)) {
                    InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                activity.updateSearchText();
                // The list is rebuilt once, here, for the empty query.
                activity.refreshChannelList(true);
                return;
            case 5:
                activity.startActivity(new Intent(activity, ConfigActivity.class));
                return;
            case 6:
                activity.showCategories();
                return;
            // Every kind above 6 lands here. It closes the search and rebuilds the full channel
            // list.
            default:
                activity.closeSearch();
                activity.refreshChannelList(true);
                return;
        }
    }
}
