/*
 * A Kotlin one-argument function whose kind byte picks the behaviour: kind 9 maps an Evento to its
 * start timestamp, and every other kind takes a String and returns Unit.
 */
package unnamed;

import com.selritra.tv.data.Evento;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DetalheFeedCallback implements Function1<Object, Object> {
    public final byte kind;

    public DetalheFeedCallback(byte kind) {
        this.kind = kind;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 9:
                Evento evento = (Evento) obj;
                // getClass() makes a null argument throw NullPointerException before the getter is
                // called; the casts in every branch throw ClassCastException for an argument of
                // the wrong type.
                evento.getClass();
                return evento.getStartTimestamp();
            case 11:
                ((String) obj).getClass();
                return Unit.INSTANCE;
            default:
                ((String) obj).getClass();
                return Unit.INSTANCE;
        }
    }
}
