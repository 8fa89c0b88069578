package unnamed;

import android.content.Intent;

import com.selritra.tv.CatalogoActivity;
import com.selritra.tv.ConfigActivity;

import kotlin.jvm.functions.Function0;

/**
 * Retornos do catálogo; kind: 0 abre os Ajustes (aviso do fim da Minha lista), 1 e 2 dão o
 * número de colunas da grade e 3 refaz o feed quando um filtro muda.
 */
public final class CatalogoCallback implements Function0<Object> {
    public final byte kind;
    public final CatalogoActivity activity;

    public CatalogoCallback(CatalogoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                activity.startActivity(new Intent(activity, ConfigActivity.class));
                return kotlin.Unit.INSTANCE;
            case 1:
            case 2:
                return activity.grade.getSpanCount();
            default:
                activity.renderBodyItems();
                return kotlin.Unit.INSTANCE;
        }
    }
}
