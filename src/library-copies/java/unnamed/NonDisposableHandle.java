/*
 * Shared placeholder handle: dispose does nothing, childCancelled returns false for any cause, and
 * toString is fixed.
 */
package unnamed;

public final class NonDisposableHandle implements ChildCancelHandle, Releasable {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final boolean childCancelled(Throwable cause) {
        return false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
