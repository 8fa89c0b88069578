/*
 * Drives a RecyclerView scroll from an OverScroller, one animation frame at a time. fling and
 * startScroll restart the scroller at 0,0, zero the last-position fields and post this runnable.
 * Each run turns the scroller's new position into a per-frame delta, offers it to the view and any
 * running target scroller, and reposts until the scroll is done, then sets scroll state 0. The two
 * boolean fields make postOnAnimation calls made during run wait until run ends, so run does not
 * queue itself repeatedly.
 */
package unnamed;

import android.os.Build;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.WeakHashMap;

public final class ViewFlinger implements Runnable {
    /**
     * True only while run executes. During that time postOnAnimation just raises
     * mReSchedulePostAnimationCallback, and run reposts once at its end.
     */
    public boolean mEatRunOnAnimationRequest;
    public Interpolator mInterpolator;
    /**
     * Scroller position at the previous frame. run subtracts it from the current position, so it
     * must be 0 whenever the scroller restarts at 0,0.
     */
    public int mLastFlingX;
    public int mLastFlingY;
    public final RecyclerView mRecyclerView;
    public boolean mReSchedulePostAnimationCallback;
    public OverScroller mScroller;
    /**
     * Cap, in milliseconds, on the durations that startScroll computes.
     */
    private static final int SCROLL_DURATION = 2000;

    /**
     * Starts with interpolator K0. Later calls compare interpolators by reference and rebuild the
     * scroller only when the interpolator changes.
     */
    public ViewFlinger(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        Interpolator interpolator = RecyclerView.K0;

        this.mInterpolator = interpolator;
        this.mEatRunOnAnimationRequest = false;
        this.mReSchedulePostAnimationCallback = false;
        RecyclerView recyclerView2 = this.mRecyclerView;

        this.mScroller = new OverScroller(recyclerView2.getContext(), interpolator);
    }

    /**
     * Flings with velocities i and i2 from 0,0, with the scroller's bounds set to the full int
     * range. The scroller is rebuilt only if a startScroll left a different interpolator.
     */
    public final void fling(int i, int i2) {

        RecyclerView recyclerView = this.mRecyclerView;

        recyclerView.setScrollState(2);
        this.mLastFlingY = 0;
        this.mLastFlingX = 0;
        Interpolator interpolator = RecyclerView.K0;

        if (this.mInterpolator != interpolator) {
            this.mInterpolator = interpolator;

            this.mScroller = new OverScroller(recyclerView.getContext(), interpolator);
        }
        this.mScroller.fling(0, 0, i, i2, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postOnAnimation();
    }

    /**
     * Outside run, this removes any queued copy of this runnable before posting, so frames do not
     * stack up.
     */
    public final void postOnAnimation() {
        if (this.mEatRunOnAnimationRequest) {
            this.mReSchedulePostAnimationCallback = true;

        } else {
            this.mRecyclerView.removeCallbacks(this);

            RecyclerView recyclerView = this.mRecyclerView;
            WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
            recyclerView.postOnAnimation(this);
        }
    }

    /**
     * Scrolls i, i2 pixels over i3 ms. An i3 of Integer.MIN_VALUE asks for a computed duration,
     * and a null interpolator means K0.
     */
    public final void startScroll(int i, int i2, int i3, BaseInterpolator baseInterpolator) {
        Interpolator interpolator;
        RecyclerView recyclerView = this.mRecyclerView;
        if (i3 == Integer.MIN_VALUE) {
            int abs = Math.abs(i);
            int abs2 = Math.abs(i2);

            // The longer axis decides, with ties going to the vertical one. For example, i 540 and
            // i2 100 on a view 1080 wide give (540 / 1080 + 1) * 300 = 450 ms, while i 7000 gives
            // 2244, capped to 2000.
            boolean z = abs > abs2;

            // Duration grows with the share of the view's size to travel, capped at SCROLL_DURATION.
            i3 = Math.min((int) ((((float) (z ? abs : abs2)) / (z ? recyclerView.getWidth() : recyclerView.getHeight()) + 1.0f) * 300.0f), SCROLL_DURATION);
        }

        if (baseInterpolator == null) {
            interpolator = RecyclerView.K0;
        } else {
            interpolator = baseInterpolator;
        }
        if (this.mInterpolator != interpolator) {
            this.mInterpolator = interpolator;
            this.mScroller = new OverScroller(recyclerView.getContext(), interpolator);
        }
        this.mLastFlingY = 0;
        this.mLastFlingX = 0;
        recyclerView.setScrollState(2);
        this.mScroller.startScroll(0, 0, i, i2, i3);
        postOnAnimation();
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = this.mRecyclerView;

        int[] iArr = recyclerView.u0;

        // With p null the frame is dropped: the queued callback is removed and the scroller
        // aborted, and the flags and scroll state are left as they were.
        if (recyclerView.p == null) {
            recyclerView.removeCallbacks(this);
            this.mScroller.abortAnimation();
            return;
        }

        this.mReSchedulePostAnimationCallback = false;
        this.mEatRunOnAnimationRequest = true;
        recyclerView.o();

        OverScroller scroller = this.mScroller;
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();

            // Frame delta; for example, positions 120 then 150 give 30.
            int i = currX - this.mLastFlingX;
            int i2 = currY - this.mLastFlingY;
            this.mLastFlingX = currX;
            this.mLastFlingY = currY;
            int n = RecyclerView.n(i, recyclerView.J, recyclerView.L, recyclerView.getWidth());
            int n2 = RecyclerView.n(i2, recyclerView.K, recyclerView.M, recyclerView.getHeight());
            // iArr is a shared output pair, so it is zeroed before each call that fills it.
            iArr[0] = 0;
            iArr[1] = 0;

            // When t returns true, the amounts it left in iArr are taken off n and n2.
            if (recyclerView.t(n, n2, 1, iArr, null)) {
                n -= iArr[0];
                n2 -= iArr[1];
            }

            if (recyclerView.getOverScrollMode() != 2) {
                recyclerView.m(n, n2);
            }

            int consumedX;
            int consumedY;
            if (recyclerView.o != null) {
                iArr[0] = 0;
                iArr[1] = 0;

                recyclerView.g0(n, n2, iArr);
                consumedX = iArr[0];
                consumedY = iArr[1];
                n -= consumedX;
                n2 -= consumedY;

                // Report the scrolled distance back to a running target scroller.
                TargetScroller targetScroller = recyclerView.p.e_2;
                if (targetScroller != null && !targetScroller.pendingInitialRun && targetScroller.running) {
                    int b = recyclerView.i0.b();

                    // A b of zero stops the target scroller. A targetPosition at or past b is
                    // pulled to b - 1 before reporting; for example, b 10 and target 12 give 9.
                    if (b == 0) {
                        targetScroller.stop();
                    } else if (targetScroller.targetPosition >= b) {
                        targetScroller.targetPosition = b - 1;

                        targetScroller.onAnimation(consumedX, consumedY);
                    } else {
                        targetScroller.onAnimation(consumedX, consumedY);
                    }
                }
            } else {
                consumedX = 0;
                consumedY = 0;
            }
            if (!recyclerView.r.isEmpty()) {
                recyclerView.invalidate();
            }
            iArr[0] = 0;
            iArr[1] = 0;
            recyclerView.u(consumedX, consumedY, n, n2, null, 1, iArr);
            // unconsumedX and unconsumedY are what remains after the amounts u wrote to iArr. A
            // nonzero value counts that axis as finished in the check below.
            int unconsumedX = n - iArr[0];
            int unconsumedY = n2 - iArr[1];

            if (consumedX != 0 || consumedY != 0) {
                recyclerView.v(consumedX, consumedY);
            }
            if (!RecyclerView.c(recyclerView)) {
                recyclerView.invalidate();
            }

            // Done when the scroller has finished, or when each axis has either reached its final
            // position or has distance left over. For example, X at its final value with 4 px of Y
            // unconsumed ends the scroll.
            boolean finishedX = scroller.getCurrX() == scroller.getFinalX();
            boolean finishedY = scroller.getCurrY() == scroller.getFinalY();
            boolean done = scroller.isFinished()
                    || (finishedX || unconsumedX != 0) && (finishedY || unconsumedY != 0);

            TargetScroller currentScroller = recyclerView.p.e_2;
            // A target scroller still waiting for its initial run keeps frames coming even when
            // the scroll is done.
            if (currentScroller != null && currentScroller.pendingInitialRun || !done) {
                postOnAnimation();

                androidx.recyclerview.widget.a aVar = recyclerView.g0;
                if (aVar != null) {
                    aVar.a(recyclerView, consumedX, consumedY);
                }
            } else {
                if (recyclerView.getOverScrollMode() != 2) {
                    // Hand the remaining velocity to the edge glows.
                    int velocity = (int) scroller.getCurrVelocity();
                    int velocityX;
                    // getCurrVelocity gives a magnitude, so each axis takes its sign from its
                    // unconsumed distance, and an axis with none left gets 0.
                    if (unconsumedX < 0) {
                        velocityX = -velocity;
                    } else if (unconsumedX > 0) {
                        velocityX = velocity;
                    } else {
                        velocityX = 0;
                    }
                    int velocityY;
                    if (unconsumedY < 0) {
                        velocityY = -velocity;
                    } else if (unconsumedY > 0) {
                        velocityY = velocity;
                    } else {
                        velocityY = 0;
                    }
                    if (velocityX < 0) {
                        recyclerView.x();
                        if (recyclerView.J.isFinished()) {
                            recyclerView.J.onAbsorb(-velocityX);
                        }
                    } else if (velocityX > 0) {
                        recyclerView.y();
                        if (recyclerView.L.isFinished()) {
                            recyclerView.L.onAbsorb(velocityX);
                        }
                    }
                    if (velocityY < 0) {
                        recyclerView.z();
                        if (recyclerView.K.isFinished()) {
                            recyclerView.K.onAbsorb(-velocityY);
                        }
                    } else if (velocityY > 0) {
                        recyclerView.w();
                        if (recyclerView.M.isFinished()) {
                            recyclerView.M.onAbsorb(velocityY);
                        }
                    }
                    if (velocityX != 0 || velocityY != 0) {
                        recyclerView.postInvalidateOnAnimation();
                    }
                }
                if (RecyclerView.I0) {
                    PrefetchRegistry prefetchRegistry = recyclerView.h0;
                    int[] prefetchArray = prefetchRegistry.prefetchArray;
                    if (prefetchArray != null) {
                        Arrays.fill(prefetchArray, -1);
                    }
                    prefetchRegistry.count = 0;
                }
            }

            if (Build.VERSION.SDK_INT >= 35) {
                Api35Impl.setFrameContentVelocity(recyclerView, Math.abs(scroller.getCurrVelocity()));
            }
        }
        // This sits outside the computeScrollOffset branch, so a target scroller waiting for its
        // initial run gets onAnimation(0, 0) even when the scroller had nothing to compute.
        TargetScroller targetScroller = recyclerView.p.e_2;
        if (targetScroller != null && targetScroller.pendingInitialRun) {
            targetScroller.onAnimation(0, 0);
        }

        // Any postOnAnimation made during this run ends in exactly one repost here. With none, the
        // scroll state returns to 0 and o0(1) is called.
        this.mEatRunOnAnimationRequest = false;
        if (this.mReSchedulePostAnimationCallback) {
            recyclerView.removeCallbacks(this);

            WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
            recyclerView.postOnAnimation(this);
        } else {
            recyclerView.setScrollState(0);
            recyclerView.o0(1);
        }
    }
}
