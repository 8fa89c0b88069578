/*
 * Adapts a fixed base, count and word list into a one-argument function: each call casts its
 * argument to a regex MatchResult and returns whatever MixDropResolver.aplicar computes from the
 * four values.
 */
package com.selritra.tv.data;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class DesempacotadoAction implements Function1 {
    public final int base;
    public final int quantidade;
    public final List palavras;

    public DesempacotadoAction(int base, int quantidade, List palavras) {
        this.base = base;
        this.quantidade = quantidade;
        this.palavras = palavras;
    }

    @Override
    public final Object invoke(Object obj) {
        return MixDropResolver.aplicar(this.base, this.quantidade, this.palavras, (MatchResult) obj);
    }
}
