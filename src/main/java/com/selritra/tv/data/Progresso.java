package com.selritra.tv.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Lembra onde cada filme/episódio parou, pra retomar de onde saiu.
 *
 * Guarda {posição, duração, quando} por id.
 */
public final class Progresso {

    private Progresso() {
    }

    public static final Progresso INSTANCE = new Progresso();

    private static final String ARQUIVO = "progresso";

    /** Abaixo disso não vale lembrar. */
    public static final long MINIMO_MS = 30_000;

    /** A 2 min (ou menos) do fim considera visto. */
    private static final long FIM_MS = 120_000;

    private SharedPreferences preferencias(Context c) {
        return c.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    // O valor guarda posição;duração;quando num campo só.

    private String chave(String id) {
        return id.hashCode() + "";
    }

    public Pair<Long, Long> ler(Context c, String id) {
        String bruto = preferencias(c).getString(chave(id), null);
        if (bruto == null) {
            return null;
        }
        List<String> p = StringsKt.split(bruto, new char[]{';'}, false, 0);
        String textoPos = CollectionsKt.getOrNull(p, 0);
        Long pos = textoPos == null ? null : StringsKt.toLongOrNull(textoPos);
        if (pos == null) {
            return null;
        }
        String textoDur = CollectionsKt.getOrNull(p, 1);
        Long dur = textoDur == null ? null : StringsKt.toLongOrNull(textoDur);
        return new Pair<>(pos, dur != null ? dur : 0L);
    }

    /** Guarda onde parou. Ignora o comecinho e duração desconhecida. */
    public void salvar(Context c, String id, long posicaoMs, long duracaoMs) {
        if (posicaoMs < MINIMO_MS || duracaoMs <= 0) {
            return;
        }
        preferencias(c).edit()
                .putString(chave(id), posicaoMs + ";" + duracaoMs + ";" + System.currentTimeMillis())
                .apply();
    }

    /** Onde ficou de ponta, em ms. ZERO se nunca começou ou se já chegou perto do fim. */
    public long retomar(Context c, String id) {
        Pair<Long, Long> p = ler(c, id);
        if (p == null) {
            return 0;
        }
        long pos = p.getFirst();
        return visto(c, id) || pos < MINIMO_MS ? 0 : pos;
    }

    /** Chegou no fim? E então não tem mais o que retomar. */
    public boolean visto(Context c, String id) {
        Pair<Long, Long> p = ler(c, id);
        if (p == null) {
            return false;
        }
        long pos = p.getFirst();
        long dur = p.getSecond();
        return dur > 0 && pos >= dur - FIM_MS;
    }

    /** Pro filme que BATEU o fim: salva a duração exata e marca posição = duração (= completo). */
    public void concluir(Context c, String id, long duracaoMs) {
        long dur = duracaoMs > 0 ? duracaoMs : 1;
        preferencias(c).edit()
                .putString(chave(id), dur + ";" + dur + ";" + System.currentTimeMillis())
                .apply();
    }

    /** Quando esse item foi visto pela última vez (epoch millis), ou ZERO se nunca. */
    public long quando(Context c, String id) {
        String bruto = preferencias(c).getString(chave(id), null);
        if (bruto == null) {
            return 0;
        }
        String texto = CollectionsKt.getOrNull(StringsKt.split(bruto, new char[]{';'}, false, 0), 2);
        Long q = texto == null ? null : StringsKt.toLongOrNull(texto);
        return q != null ? q : 0;
    }

}
