package unnamed;

import com.selritra.tv.MainActivity;
import com.selritra.tv.data.Canal;

/** Abre a prévia do canal (kind 0), postada com atraso pela MainActivity. */
public final class PlayChannelTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;
    public final Canal canal;

    public PlayChannelTask(MainActivity activity, Canal canal, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.canal = canal;
    }

    @Override
    public final void run() {
        this.activity.playChannel(this.canal, false);
    }
}
