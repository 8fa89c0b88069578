/*
 * Runs with a BackEvent and scans dispatcher.b from its end backward for the last
 * BackPressObserver whose enabled flag is set. Kind 0 stores that observer, or null when none is
 * enabled, in dispatcher.c; any other kind runs the same scan without storing it. Both branches
 * return Unit.p.
 */
package unnamed;

import java.util.ListIterator;

public final class FindLastActiveLambda extends LambdaBase implements Callback {
    /**
     * 0 picks the storing branch, and every other value picks the non-storing one.
     */
    public final byte kind;
    public final androidx.activity.b dispatcher;

    public FindLastActiveLambda(androidx.activity.b dispatcher, byte kind) {
        super(1);
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke(Object obj) {
        Object found = null;
        switch (this.kind) {
            case 0: {
                BackEvent event = (BackEvent) obj;
                event.getClass();
                DequeList callbacks = this.dispatcher.b;
                // Opening the iterator at getSize() puts it past the last element, so previous()
                // walks from the end and the first enabled hit is the latest in the list.
                ListIterator listIterator = callbacks.listIterator(callbacks.getSize());
                while (listIterator.hasPrevious()) {
                    Object candidate = listIterator.previous();
                    if (((BackPressObserver) candidate).enabled) {
                        found = candidate;
                        break;
                    }
                }
                this.dispatcher.c = (BackPressObserver) found;
                return Unit.p;
            }
            default: {
                BackEvent event2 = (BackEvent) obj;
                event2.getClass();
                DequeList callbacks2 = this.dispatcher.b;
                ListIterator listIterator2 = callbacks2.listIterator(callbacks2.getSize());
                while (listIterator2.hasPrevious()) {
                    Object candidate = listIterator2.previous();
                    if (((BackPressObserver) candidate).enabled) {
                        found = candidate;
                        break;
                    }
                }
                // The result is looked up but not stored in this variant.
                BackPressObserver lastEnabled = (BackPressObserver) found;
                return Unit.p;
            }
        }
    }
}
