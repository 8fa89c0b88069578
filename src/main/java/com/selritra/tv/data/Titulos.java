package com.selritra.tv.data;

import java.util.Locale;

import unnamed.ActivityStateHolder;
import unnamed.StringHelpers;

/**
 * Limpa o lixo promocional do TÍTULO e da DESCRIÇÃO.
 */
public final class Titulos {

    private Titulos() {
    }

    public static final Titulos INSTANCE = new Titulos();

    private static final ActivityStateHolder ASSISTIR = new ActivityStateHolder("^\\s*Assistir\\s+", 0);
    private static final ActivityStateHolder ANO_COLCHETE = new ActivityStateHolder("");
    private static final ActivityStateHolder LIXO_NO_FIM =
            new ActivityStateHolder("\\s*\\b(Filme|Completo|Gratuito|Dublado|Legendado|Online|Gr[aá]tis|HD)\\b[\\s.!-]*$", 0);
    private static final ActivityStateHolder ENTRE_ASPAS = new ActivityStateHolder("");
    private static final ActivityStateHolder ESPACOS = new ActivityStateHolder("");

    /** Tira a parte PROMOCIONAL da descrição — corta a partir de "patrocine" e zera se falar em "gratuito"/"filme completo". */
    public String descricao(String raw) {
        String t = StringHelpers.trim(raw).toString();
        String lo = t.toLowerCase(Locale.ROOT);
        if (StringHelpers.contains(lo, "patrocine")) {
            t = StringHelpers.trim(t.substring(0, StringHelpers.indexOf(lo, "patrocine", 0, 6))).toString();
        } else if (StringHelpers.contains(lo, "gratuito") || StringHelpers.contains(lo, "filme completo")) {
            t = "";
        }
        return t;
    }

    /** Tira o lixo promocional do título e devolve o NOME LIMPO (fallback no bruto se zerar). */
    public String limpar(String raw) {
        String r = StringHelpers.trim(raw).toString();
        if (!(ASSISTIR.containsMatchIn(r) || ANO_COLCHETE.containsMatchIn(r)
                || r.length() > 0 && StringHelpers.containsChar("", r.charAt(0)))) {
            return r;
        }
        r = ASSISTIR.replace(r, "");
        r = ANO_COLCHETE.replace(r, "($1)");
        while (true) {
            String novo = LIXO_NO_FIM.replace(r, "");
            if (novo.equals(r) || StringHelpers.isBlank(novo)) {
                break;
            }
            r = novo;
        }
        r = ENTRE_ASPAS.replace(r, "$1 $2");
        r = StringHelpers.trimChars(StringHelpers.trim(ESPACOS.replace(r, " ")).toString(), ' ', '-', '–', ':', '|');
        return StringHelpers.isBlank(r) ? StringHelpers.trim(raw).toString() : r;
    }
}
