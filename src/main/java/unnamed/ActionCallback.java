package unnamed;

import android.content.Intent;

import androidx.media3.exoplayer.ExoPlayer;

import com.selritra.tv.DetalheActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Retornos do detalhe; kind: 0 toque duplo no vídeo (lado esquerdo recua, direito avança 10 s), 1
 * cartão de parecido ("s:índice") abre aquele título, 2 cartão de episódio (índice) toca.
 */
public final class ActionCallback implements Function1<Object, Unit> {
    public final byte kind;
    public final DetalheActivity activity;

    public ActionCallback(DetalheActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                ExoPlayer player = activity.player;
                if (player != null) {
                    long passo = (Boolean) obj ? -10000L : 10000L;
                    player.seekTo(Math.max(0L, player.getCurrentPosition() + passo));
                    activity.mostrarControles();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String key = (String) obj;
                int indice = Integer.parseInt(key.substring(key.indexOf(':') + 1));
                activity.startActivity(new Intent(activity, DetalheActivity.class).putExtra("serie_id", activity.series.get(indice).getId()));
                return Unit.INSTANCE;
            }
            default:
                activity.tocarEpisodio(Integer.parseInt((String) obj));
                return Unit.INSTANCE;
        }
    }
}
