/*
 * Passes a lifecycle event on to a delegate observer while keeping a lower state bound current
 * during that call.
 */
package unnamed;

public final class BoundsTracker
{

    public LifecycleState minimum;
    public StateObserver delegate;

    public final void dispatchEvent(LifecycleHost source, LifecycleEvent event)
    {
        LifecycleState maximum = event.targetState();
        LifecycleState current = this.minimum;
        current.getClass();
        // While the delegate runs, minimum is the lower of the event's target and its previous
        // value. Afterwards it becomes the target.
        this.minimum = maximum.compareTo(current) < 0 ? maximum : current;
        delegate.onStateChanged(source, event);
        this.minimum = maximum;
    }


}
