/*
 * Hides the gesture indicator of the held GestosPlayer by passing it to the static
 * GestosPlayer.esconderIndicador each time it runs.
 */
package unnamed;

import com.selritra.tv.player.GestosPlayer;

/** Esconde o indicador de volume/brilho dos gestos (kind 16). */
public final class EsconderIndicadorRunnable implements Runnable {
    public final byte kind;
    public final GestosPlayer gestos;

    public EsconderIndicadorRunnable(GestosPlayer gestos, byte kind) {
        this.kind = kind;
        this.gestos = gestos;
    }

    @Override
    public final void run() {
        GestosPlayer.esconderIndicador(this.gestos);
    }
}
