package com.selritra.tv.data;

import java.util.Locale;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Limpa o lixo promocional do TÍTULO e da DESCRIÇÃO.
 */
public final class Titulos {

    private Titulos() {
    }

    public static final Titulos INSTANCE = new Titulos();

    private static final Regex ASSISTIR = new Regex("^\\s*Assistir\\s+");
    private static final Regex ANO_COLCHETE = new Regex("\\[((?:19|20)\\d\\d)\\]");
    private static final Regex LIXO_NO_FIM =
            new Regex("\\s*\\b(Filme|Completo|Gratuito|Dublado|Legendado|Online|Gr[aá]tis|HD)\\b[\\s.!-]*$");
    private static final Regex ENTRE_ASPAS = new Regex("^[\"“'](.+?)[\"”']\\s*(.*)$");
    private static final Regex ESPACOS = new Regex("\\s+");

    /** Tira a parte PROMOCIONAL da descrição — corta a partir de "patrocine" e zera se falar em "gratuito"/"filme completo". */
    public String descricao(String raw) {
        String t = StringsKt.trim((CharSequence) raw).toString();
        String lo = t.toLowerCase(Locale.ROOT);
        if (lo.contains("patrocine")) {
            t = StringsKt.trim((CharSequence) t.substring(0, lo.indexOf("patrocine"))).toString();
        } else if (lo.contains("gratuito") || lo.contains("filme completo")) {
            t = "";
        }
        return t;
    }

    /** Tira o lixo promocional do título e devolve o NOME LIMPO (fallback no bruto se zerar). */
    public String limpar(String raw) {
        String r = StringsKt.trim((CharSequence) raw).toString();
        if (!(ASSISTIR.containsMatchIn(r) || ANO_COLCHETE.containsMatchIn(r)
                || r.length() > 0 && "".indexOf(r.charAt(0)) >= 0)) {
            return r;
        }
        r = ASSISTIR.replace(r, "");
        r = ANO_COLCHETE.replace(r, "($1)");
        while (true) {
            String novo = LIXO_NO_FIM.replace(r, "");
            if (novo.equals(r) || StringsKt.isBlank(novo)) {
                break;
            }
            r = novo;
        }
        r = ENTRE_ASPAS.replace(r, "$1 $2");
        r = StringsKt.trim(StringsKt.trim((CharSequence) ESPACOS.replace(r, " ")).toString(), ' ', '-', '–', ':', '|');
        return StringsKt.isBlank(r) ? StringsKt.trim((CharSequence) raw).toString() : r;
    }
}
