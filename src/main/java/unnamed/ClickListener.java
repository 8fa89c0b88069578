/*
 * Routes button taps to the host activity by kind. A CatalogoActivity host switches feed modes or
 * leaves for live TV. Any other host is cast to DetalheActivity and acts on the current series,
 * season, player or description. Each branch returns right after its action, so kinds never fall
 * through to the next case.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.selritra.tv.CatalogoActivity;
import com.selritra.tv.DetalheActivity;
import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.data.Serie;
import com.selritra.tv.mobile.R;

import java.util.List;

/**
 * Botões do catálogo e do detalhe. Catálogo, kind: 0 Histórico e 3 Minha lista (modo MEU), 1
 * Início, 2 Explorar, 4 TV ao vivo. Detalhe, kind: 0 Minha lista, 1 próxima temporada, 2 voltar, 3
 * e 4 assistir/continuar, 5 pausa, 6 tela cheia, 7 mostra a sinopse inteira.
 */
public final class ClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object host;

    public ClickListener(Object host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (this.host instanceof CatalogoActivity) {
            CatalogoActivity activity = (CatalogoActivity) this.host;
            switch (this.kind) {
                case 1:
                    activity.setMode(Mode.INICIO);
                    return;
                case 2:
                    activity.setMode(Mode.BUSCA);
                    // Explorar also focuses the search field so typing can start at once.
                    activity.busca.requestFocus();
                    return;
                case 4:
                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and
                    // drops the activities above it instead of stacking a new one. The extra asks
                    // for live TV, and the catalog then closes itself.
                    activity.startActivity(new Intent(activity, MainActivity.class).putExtra("tv_ao_vivo", true)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    activity.finish();
                    return;
                // Kinds 0, 3 and any other unlisted value all open the MEU mode.
                default:
                    activity.setMode(Mode.MEU);
                    return;
            }
        }
        DetalheActivity d = (DetalheActivity) this.host;
        switch (this.kind) {
            case 0:
                Prefs.INSTANCE.alternarMinhaLista(d, d.getSerieAtual().getId());
                // The preference is toggled first so the refresh reads the new state.
                d.atualizarMinhaLista();
                return;
            case 1: {
                Serie serie = d.getSerieAtual();
                List<Integer> temporadas = serie.getTemporadas();
                int pos = temporadas.indexOf(d.temporadaAtual);
                // Moves to the next season and wraps around. With seasons [1, 2, 3] and 3 current,
                // the index is 2, then (2 + 1) % 3 = 0, giving season 1. A current season not in
                // the list gives index -1 and lands on the first.
                d.temporadaAtual = temporadas.get((pos + 1) % temporadas.size());
                d.atualizarTemporadas();
                return;
            }
            case 2:
                d.finish();
                return;
            case 3:
            case 4:
                d.tocarEpisodio(d.indiceEpisodioRetomar());
                return;
            case 5: {
                ExoPlayer player = d.player;
                // Without a player the tap does nothing. Otherwise play and pause swap and the
                // controls are shown again.
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    d.mostrarControles();
                }
                return;
            }
            case 6:
                d.abrirTelaCheia();
                return;
            default: {
                TextView descricao = d.findViewById(R.id.descricao);
                // Swaps between 4 lines and unlimited, so any limit other than unlimited becomes 4
                // on the first tap.
                descricao.setMaxLines(descricao.getMaxLines() == Integer.MAX_VALUE ? 4 : Integer.MAX_VALUE);
                return;
            }
        }
    }
}
