package unnamed;

import com.selritra.tv.VideoActivity;

/** Atualiza a OSD do vídeo a cada segundo enquanto a tela está visível (kind 16). */
public final class ProgressTicker implements Runnable {
    public final byte kind;
    public final VideoActivity activity;

    public ProgressTicker(VideoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateOsd();
        this.activity.handler.postDelayed(this, 1000L);
    }
}
