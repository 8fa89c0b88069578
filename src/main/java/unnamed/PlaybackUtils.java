package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.selritra.tv.VideoActivity;
import com.selritra.tv.data.Episodio;
import com.selritra.tv.data.Serie;

import java.util.ArrayList;
import java.util.Locale;

/** Tempo de reprodução em texto e a Intent do player de vídeo (VideoActivity). */
public final class PlaybackUtils {
    private PlaybackUtils() {
    }

    /** "m:ss", ou "h:mm:ss" a partir de uma hora. */
    public static String formatarTempo(long ms) {
        long total = Math.max(0L, ms) / 1000L;
        long h = total / 3600L;
        long m = total % 3600L / 60L;
        long s = total % 60L;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%d:%02d", m, s);
    }

    /**
     * Toda a série vai junto (títulos, URLs e fontes separadas pelo caractere 1), para o player
     * seguir para o próximo episódio; [posicaoMs] vale para o episódio [indice].
     */
    public static Intent playerIntent(Activity activity, Serie serie, int indice, long posicaoMs) {
        ArrayList<String> titulos = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> fontes = new ArrayList<>();
        for (Episodio ep : serie.getEpisodios()) {
            titulos.add(serie.getEhFilme() ? serie.getTitulo()
                    : !ep.getTitulo().isEmpty() ? ep.getTitulo()
                    : "T" + ep.getTemporada() + ":E" + ep.getNumero());
            urls.add(ep.getUrl());
            fontes.add(String.join("\u0001", ep.getFontesReais()));
        }
        return new Intent(activity, VideoActivity.class)
                .putExtra("serie", serie.getTitulo())
                .putStringArrayListExtra("titulos", titulos)
                .putStringArrayListExtra("urls", urls)
                .putStringArrayListExtra("fontes", fontes)
                .putExtra("indice", indice)
                .putExtra("posicao", posicaoMs);
    }
}
