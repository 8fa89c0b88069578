package com.selritra.tv.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lembra quais remotos falharam RECENTEMENTE, para não tentá-los de novo na hora.
 *
 * Um provedor que falhou é PULADO por algumas horas ("cooldown"); depois disso a marca expira
 * e ele volta a ser tentado. É uma memória TEMPORÁRIA de propósito.
 */
public final class Disponibilidade {

    private Disponibilidade() {
    }

    public static final Disponibilidade INSTANCE = new Disponibilidade();

    private static final String ARQUIVO = "disponibilidade";

    // 12 h.
    private static final long VALIDADE_MS = 12 * 60 * 60 * 1000L;

    private SharedPreferences preferencias(Context c) {
        return c.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public void marcarRuim(Context c, String id) {
        preferencias(c).edit().putLong(id, System.currentTimeMillis()).apply();
    }

    /** Esse provedor falhou recentemente? */
    public boolean estaRuim(Context c, String id) {
        long falhou = preferencias(c).getLong(id, 0L);
        if (falhou == 0L) {
            return false;
        }
        // Expirou? Então volta a ficar em dúvida (pode ter ressuscitado) e sai do cooldown.
        if (System.currentTimeMillis() - falhou > VALIDADE_MS) {
            preferencias(c).edit().remove(id).apply();
            return false;
        }
        return true;
    }

    /** Já existe registro de falha pra esse provedor? */
    public boolean jaVerificado(Context c, String id) {
        return preferencias(c).contains(id);
    }

    /** O provedor funcionou: esquece a falha registrada. */
    public void marcarBom(Context c, String id) {
        preferencias(c).edit().remove(id).apply();
    }

    /** Quantos provedores estão marcados como ruins. */
    public int quantosRuins(Context c) {
        return preferencias(c).getAll().size();
    }

    public void limpar(Context c) {
        preferencias(c).edit().clear().apply();
    }
}
