package com.selritra.tv.data;

import java.util.List;

import unnamed.ExtractorConfigurable;
import unnamed.RegexMatch;

public final class DesempacotadoAction implements ExtractorConfigurable {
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
        return MixDropResolver$desempacotado$1.aplicar(this.base, this.quantidade, this.palavras, (RegexMatch) obj);
    }
}
