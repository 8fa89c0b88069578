/*
 * Wraps a bound receiver as a no-argument callback: invoke casts the receiver to
 * androidx.activity.b, calls its d method and returns UnitValue.INSTANCE.
 */
package unnamed;

public final class ActivityFinishAction extends BoundFunctionReference implements Callback0 {
    public final byte kind;

    public ActivityFinishAction(int arity, Object receiver, Class owner, String name, String signature, byte kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        Object obj = this.receiver;
        // Kind 0 and every other kind value run the identical call.
        switch (kind) {
            case 0:
                ((androidx.activity.b) obj).d();
                return UnitValue.INSTANCE;
            default:
                ((androidx.activity.b) obj).d();
                return UnitValue.INSTANCE;
        }
    }
}
