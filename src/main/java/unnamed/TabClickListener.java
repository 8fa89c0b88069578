/*
 * Click listener for the sports screen's top tabs, chosen by kind. Kind 0 finishes the activity,
 * kind 1 opens the films section by its string label, and any other value opens the series
 * section.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.EsportesActivity;
import com.selritra.tv.mobile.R;

/** Abas do topo dos jogos: kind 0 volta à TV ao vivo, 1 Filmes, 2 Séries. */
public final class TabClickListener implements View.OnClickListener {
    public final byte kind;
    public final EsportesActivity activity;

    public TabClickListener(EsportesActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 or 1 falls through to series, so a further tab needs its own
        // case before default.
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.openSection(activity.getString(R.string.filmes));
                return;
            default:
                activity.openSection(activity.getString(R.string.series_curto));
                return;
        }
    }
}
