package unnamed;

import com.selritra.tv.ui.CapaVH;

/** Avanço automático do banner da CapaVH (kind 3): vai ao próximo item e agenda o seguinte. */
public final class AvancarBannerRunnable implements Runnable {
    public final byte kind;
    public final CapaVH holder;

    public AvancarBannerRunnable(CapaVH holder, byte kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        CapaVH h = this.holder;
        if (h.items.isEmpty()) {
            return;
        }
        h.position = (h.position + 1) % h.items.size();
        if (h.binding != null) {
            h.bind(h.binding, false);
        }
        h.startAutoAdvance();
    }
}
