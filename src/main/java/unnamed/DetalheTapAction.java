/*
 * Runs a no-argument action chosen by kind on the stored value. Only kind 1 is handled: it casts
 * value to DetalheActivity and either starts playback or shows or hides the player controls, then
 * returns Unit.
 */
package unnamed;

import android.view.View;

import androidx.media3.common.Player;

import com.selritra.tv.DetalheActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind picks which action invoke performs on value.
 */
public final class DetalheTapAction implements Function0<Object> {
    public final byte kind;
    public final Object value;

    public DetalheTapAction(Object value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // value is only cast inside a branch, so a wrong type fails with ClassCastException when
        // invoke runs, not at construction.
        Object obj = this.value;
        switch (this.kind) {
            case 1: {
                DetalheActivity detalheActivity = (DetalheActivity) obj;
                // With no player and buttons enabled, playback starts at the episode to resume.
                // Otherwise this toggles the controls.
                if (detalheActivity.player == null && detalheActivity.playerHabilitado) {
                    detalheActivity.tocarEpisodio(detalheActivity.indiceEpisodioRetomar());
                } else {
                    View view = detalheActivity.controlesView;
                    if (view == null) {
                        // An unset controlesView fails here with the property name controles; the
                        // throw after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("controles");
                        throw null;
                    }
                    // Hidden controls are shown. Visible controls are hidden (GONE) only while the
                    // player is playing, and shown otherwise.
                    if (view.getVisibility() != View.VISIBLE) {
                        detalheActivity.mostrarControles();
                    } else {
                        Player player = detalheActivity.player;
                        if (player == null || !player.getPlayWhenReady()) {
                            // A null or paused player keeps the controls visible.
                            detalheActivity.mostrarControles();
                        } else {
                            View view2 = detalheActivity.controlesView;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("controles");
                                throw null;
                            }
                            // GONE also frees the controls' layout space.
                            view2.setVisibility(View.GONE);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                // Every kind other than 1 ends here, with the kind in the message.
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
