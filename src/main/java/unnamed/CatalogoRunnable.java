package unnamed;

import com.selritra.tv.CatalogoActivity;

/**
 * kind 0 refaz o feed (busca digitada); 2, depois de girar a tela, recalcula as colunas e refaz.
 */
public final class CatalogoRunnable implements Runnable {
    public final byte kind;
    public final CatalogoActivity activity;

    public CatalogoRunnable(CatalogoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.kind == 2) {
            activity.grade.setSpanCount(activity.columnCount());
        }
        activity.renderBodyItems();
    }
}
