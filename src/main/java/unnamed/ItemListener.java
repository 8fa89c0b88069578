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
        MainActivity a = this.activity;
        switch (this.kind) {
            case 0: {
                String key = (String) obj;
                EditText field = a.searchField;
                field.setText(KeyboardAdapter.editar(field.getText().toString(), key));
                return Unit.INSTANCE;
            }
            case 1: {
                Canal canal = (Canal) obj;
                Prefs prefs = Prefs.INSTANCE;
                boolean favorited = prefs.alternarFavorito(a, canal.getId());
                a.favorites = prefs.favoritos(a);
                if (Intrinsics.areEqual(a.currentTab, a.getString(R.string.cat_favoritos))) {
                    a.refreshChannelList(false);
                } else {
                    a.channelAdapter.refreshChannel(canal.getId());
                }
                Toast.makeText(a, a.getString(favorited ? R.string.favoritado : R.string.desfavoritado, canal.getName()), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            case 2: {
                Canal canal = (Canal) obj;
                Canal atual = a.currentChannel;
                if (atual != null && atual.getId().equals(canal.getId())) {
                    a.openPlayer(canal);
                } else {
                    a.currentChannel = canal;
                    a.updateFooter(canal);
                    a.playChannel(canal, false);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Canal canal = (Canal) obj;
                a.currentChannel = canal;
                a.updateFooter(canal);
                Handler handler = a.handler;
                if (a.pendingPlayRunnable != null) {
                    handler.removeCallbacks(a.pendingPlayRunnable);
                }
                a.pendingPlayRunnable = new PlayChannelTask(a, canal, (byte) 0);
                handler.postDelayed(a.pendingPlayRunnable, 900L);
                return Unit.INSTANCE;
            }
            default:
                a.currentTab = (String) obj;
                a.closeSearch();
                a.hideCategories(true);
                a.refreshChannelList(true);
                return Unit.INSTANCE;
        }
    }
}
