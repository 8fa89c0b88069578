/*
 * Turns a stored source into an Iterator, with kind choosing how: the Iterable's own iterator, a
 * ChainIterator over this wrapper, a coroutine-driven YieldingIterator, or the source itself. The
 * second constructor fixes kind 1 for a ValueGenerator.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements LazySequence {
    public final byte kind;
    public final Object source;

    public IterableWrapper(Object obj, byte kind) {
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        Object obj = this.source;
        switch (kind) {
            case 0:
                return ((Iterable) obj).iterator();
            case 1:
                return new ChainIterator(this);
            case 2:
                SuspendBlock block = (SuspendBlock) obj;
                YieldingIterator builder = new YieldingIterator();
                // The builder is passed as both arguments to create, and the result becomes its
                // first step.
                builder.nextStep = ((CoroutineLambda) block).create(builder, builder);
                return builder;
            default:
                // Each call returns the same stored iterator object.
                return (Iterator) obj;
        }
    }

    public IterableWrapper(ValueGenerator generator) {
        this.kind = 1;
        SequenceDefaults defaults = SequenceDefaults.INSTANCE;
        this.source = generator;
    }
}
