package unnamed;

import com.selritra.tv.player.Religador;

/** Tarefas postadas pelo religador: kind 0 reabre, 1 travou, 2 estabilizou. */
public final class ActionRunnable implements Runnable {
    public final byte kind;
    public final Religador religador;

    public ActionRunnable(Religador religador, byte kind) {
        this.kind = kind;
        this.religador = religador;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Religador.executarReabertura(this.religador);
                return;
            case 1:
                Religador.executarTravamento(this.religador);
                return;
            default:
                Religador.executarEstabilizacao(this.religador);
                return;
        }
    }
}
