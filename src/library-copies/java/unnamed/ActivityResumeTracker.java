/*
 * Shared tracker that counts resume calls and exposes its androidx.lifecycle.a registry as the
 * lifecycle. activityResumed acts only on the first resume: it either dispatches ON_RESUME or
 * cancels a queued pause task.
 */
package unnamed;

import android.os.Handler;

public final class ActivityResumeTracker implements LifecycleHolder {
    public static final ActivityResumeTracker INSTANCE = new ActivityResumeTracker();
    public Handler handler;
    public int resumeCount;
    public int startCount;
    public boolean pendingResume = true;
    public boolean stopped = true;
    public final androidx.lifecycle.a registry = new androidx.lifecycle.a(this);
    public final DispatchTask pauseTask = new DispatchTask(this, (byte) 22);
    public final DecorViewHolder ticker = new DecorViewHolder(this);

    public final void activityResumed() {
        int i = this.resumeCount + 1;
        this.resumeCount = i;
        // Later resumes only raise the count. pendingResume is cleared after ON_RESUME, so the
        // next first resume cancels pauseTask instead.
        if (i == 1) {
            if (this.pendingResume) {
                this.registry.d(LifecycleEvent.ON_RESUME);
                this.pendingResume = false;
                return;
            }
            Handler handler = this.handler;
            // getClass throws NullPointerException when handler was never set.
            handler.getClass();
            handler.removeCallbacks(this.pauseTask);
        }
    }

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        return this.registry;
    }
}
