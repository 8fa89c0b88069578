package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.selritra.tv.CatalogoActivity;
import com.selritra.tv.VideoActivity;

/**
 * Voltar: no catálogo (kind 0) volta ao Início antes de sair; no vídeo (kind 3), travado, só
 * mostra o cadeado em vez de sair.
 */
public final class BackPressObserver extends OnBackPressedCallback {
    public final byte kind;
    public final Object host;

    public BackPressObserver(Object host, byte kind) {
        super(true);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void handleOnBackPressed() {
        if (this.kind == 0) {
            CatalogoActivity activity = (CatalogoActivity) this.host;
            if (activity.mode != Mode.INICIO) {
                activity.setMode(Mode.INICIO);
            } else {
                activity.finish();
            }
            return;
        }
        VideoActivity v = (VideoActivity) this.host;
        if (v.locked) {
            v.showLockButton();
        } else {
            v.finish();
        }
    }
}
