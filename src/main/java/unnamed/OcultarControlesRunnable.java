/*
 * Runnable for the detail screen that sets its player controls view to GONE each time it runs,
 * whatever the stored kind.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.DetalheActivity;

/** Esconde os controles do player do detalhe (kind 13). */
public final class OcultarControlesRunnable implements Runnable {
    public final byte kind;
    public final DetalheActivity activity;

    public OcultarControlesRunnable(DetalheActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.controlesView.setVisibility(View.GONE);
    }
}
