/*
 * Supplier that keeps a SimpleBasePlayer.State and an index. On get, it passes them to one of
 * three static SimpleBasePlayer methods chosen by kind: 0 goes to P, 1 to J, and any other byte to
 * z.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements PlaylistConfig {
    public final byte kind;
    public final SimpleBasePlayer.State state;
    public final int index;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int i, byte b) {
        this.kind = b;
        this.state = state;
        this.index = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.P(this.state, this.index);
            case 1:
                return SimpleBasePlayer.J(this.state, this.index);
            default:
                return SimpleBasePlayer.z(this.state, this.index);
        }
    }
}
