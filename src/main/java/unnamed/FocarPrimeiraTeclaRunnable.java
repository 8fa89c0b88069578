package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leva o foco à primeira tecla do teclado em tela depois do layout (kinds 0 e 2). */
public final class FocarPrimeiraTeclaRunnable implements Runnable {
    public final byte kind;
    public final RecyclerView list;

    public FocarPrimeiraTeclaRunnable(RecyclerView list, byte kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void run() {
        View first = this.list.getChildAt(0);
        if (first != null) {
            first.requestFocus();
        }
    }
}
