/*
 * TextWatcher for the live-TV search field. After each change it stores the text in
 * MainActivity.searchQuery, updates the search text and rebuilds the channel list. The other two
 * callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.selritra.tv.MainActivity;

/** Campo da busca de canais (kind 1): o texto vira a busca e a lista é refeita. */
public final class SearchTextWatcher implements TextWatcher {
    public final byte kind;
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity, byte kind) {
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
        String texto = s.toString();
        // While searchQuery is null, changes are ignored. An unchanged text also skips the
        // rebuild, as when MainClickListener sets the query to an empty string before clearing the
        // field.
        if (activity.searchQuery == null || texto.equals(activity.searchQuery)) {
            return;
        }
        activity.searchQuery = texto;
        activity.updateSearchText();
        activity.refreshChannelList(true);
    }
}
