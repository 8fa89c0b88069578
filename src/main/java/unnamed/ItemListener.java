/*
 * Callback shared by the live-TV lists, chosen by kind. It acts on MainActivity's shared fields:
 * currentChannel, currentTab, favorites and pendingPlayRunnable. A focus change sets the current
 * channel and footer and schedules the preview. A tap does the same at once, but on the channel
 * that is already current it opens the full player instead. The favorite and category branches
 * rebuild the channel list through refreshChannelList or refreshChannel.
 */
package unnamed;

import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.mobile.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Retornos das listas da TV ao vivo; kind: 0 tecla do teclado em tela (digita no campo da busca),
 * 1 favorita o canal, 2 toque no canal (abre a prévia; no canal atual, a tela cheia), 3 foco no
 * canal (rodapé e prévia 900 ms depois) e 4 categoria escolhida na gaveta.
 */
public final class ItemListener implements Function1<Object, Unit> {
    public final byte kind;
    public final MainActivity activity;

    public ItemListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                String key = (String) obj;
                EditText field = activity.searchField;
                // The key goes through KeyboardAdapter.editar. The delete key removes one
                // character, the clear key empties the field and any other key is appended.
                field.setText(KeyboardAdapter.editar(field.getText().toString(), key));
                return Unit.INSTANCE;
            }
            case 1: {
                Canal canal = (Canal) obj;
                Prefs prefs = Prefs.INSTANCE;
                boolean favorited = prefs.alternarFavorito(activity, canal.getId());
                activity.favorites = prefs.favoritos(activity);
                // On the favorites tab the whole list is rebuilt, because the channel may have to
                // appear or disappear. On other tabs only that channel's row is refreshed.
                if (Intrinsics.areEqual(activity.currentTab, activity.getString(R.string.cat_favoritos))) {
                    activity.refreshChannelList(false);
                } else {
                    activity.channelAdapter.refreshChannel(canal.getId());
                }
                Toast.makeText(activity, activity.getString(favorited ? R.string.favoritado : R.string.desfavoritado, canal.getName()), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            case 2: {
                Canal canal = (Canal) obj;
                Canal atual = activity.currentChannel;
                // Channels are compared by id, so a second tap on the channel whose preview is
                // showing opens it in full screen.
                if (atual != null && atual.getId().equals(canal.getId())) {
                    activity.openPlayer(canal);
                } else {
                    activity.currentChannel = canal;
                    activity.updateFooter(canal);
                    activity.playChannel(canal, false);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Canal canal = (Canal) obj;
                activity.currentChannel = canal;
                activity.updateFooter(canal);
                Handler handler = activity.handler;
                // Only the newest focused channel gets a preview. The earlier pending task is
                // cancelled before the new one is posted, so moving quickly across rows starts no
                // playback until focus rests 900 ms on one channel.
                if (activity.pendingPlayRunnable != null) {
                    handler.removeCallbacks(activity.pendingPlayRunnable);
                }
                activity.pendingPlayRunnable = new PlayChannelTask(activity, canal, (byte) 0);
                handler.postDelayed(activity.pendingPlayRunnable, 900L);
                return Unit.INSTANCE;
            }
            default:
                // The default branch receives the category name. It closes the search and hides
                // the drawer before rebuilding the list for the new tab.
                activity.currentTab = (String) obj;
                activity.closeSearch();
                activity.hideCategories(true);
                activity.refreshChannelList(true);
                return Unit.INSTANCE;
        }
    }
}
