/*
 * Turns the double-tap side flag into a 10-second seek on the VideoActivity. The argument is
 * unboxed as a Boolean, with true meaning the left side.
 */
package unnamed;

import com.selritra.tv.VideoActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Toque duplo no vídeo (kind 26): lado esquerdo recua, direito avança 10 s. */
public final class GestureCallback implements Function1<Object, Unit> {
    public final byte kind;
    public final VideoActivity activity;

    public GestureCallback(VideoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object esquerda) {
        // kind is not consulted, so every instance seeks the same way.
        this.activity.seekBy((Boolean) esquerda ? -10000L : 10000L);
        return Unit.INSTANCE;
    }
}
