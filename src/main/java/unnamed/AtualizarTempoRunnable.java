package unnamed;

import com.selritra.tv.DetalheActivity;

/** Atualiza tempo e barra do player do detalhe a cada segundo enquanto há player (kind 5). */
public final class AtualizarTempoRunnable implements Runnable {
    public final byte kind;
    public final DetalheActivity activity;

    public AtualizarTempoRunnable(DetalheActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.uiHandler.removeCallbacks(this);
        if (activity.player == null) {
            return;
        }
        activity.atualizarTempo();
        activity.uiHandler.postDelayed(this, 1000L);
    }
}
