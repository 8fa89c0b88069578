/*
 * Joins two futures into one ScheduledFuture. The BaseFuture is the forwarding delegate and
 * answers get, isDone, isCancelled and addListener. The ScheduledFuture answers getDelay and
 * compareTo. Cancelling goes through the BaseFuture first and reaches the scheduled task only when
 * that cancel returns true.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingScheduledFuture extends ForwardingDelegate implements ScheduledFuture, ObservableFuture, Future {
    public final BaseFuture listenableFuture;
    public final ScheduledFuture scheduledFuture;

    public DelegatingScheduledFuture(BaseFuture future, ScheduledFuture scheduled) {
        this.listenableFuture = future;
        this.scheduledFuture = scheduled;
    }

    @Override
    public final void addListener(Executor executor, Runnable runnable) {
        this.listenableFuture.addListener(executor, runnable);
    }

    public final boolean cancelDelegate(boolean z) {
        return this.listenableFuture.cancel(z);
    }

    @Override
    public final boolean cancel(boolean z) {
        // The same interrupt flag goes to both futures. The returned value reflects only the
        // BaseFuture, whatever the scheduled cancel returns.
        boolean cancelDelegate = cancelDelegate(z);
        if (cancelDelegate) {
            this.scheduledFuture.cancel(z);
        }
        return cancelDelegate;
    }

    @Override
    public final int compareTo(Object obj) {
        // The argument must be a Delayed, or the cast throws ClassCastException. The ordering is
        // whatever the scheduled future's compareTo gives.
        return this.scheduledFuture.compareTo((Delayed) obj);
    }

    @Override
    public final Object delegate() {
        return this.listenableFuture;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.listenableFuture.get();
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return this.scheduledFuture.getDelay(timeUnit);
    }

    @Override
    public final boolean isCancelled() {
        return this.listenableFuture.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.listenableFuture.isDone();
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.listenableFuture.get(j, timeUnit);
    }
}
