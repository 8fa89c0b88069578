/*
 * Holds an analytics event time and an int value so that a ListenerSet can deliver them to each
 * registered listener later. The kind byte, fixed at construction, picks which static
 * DefaultAnalyticsCollector method receives the stored time, the value and the listener. All
 * fields are final, so one instance gives the same call for every listener it is invoked with.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class EventInvoker implements ListenerSet.Event {
    /**
     * Selects the branch in invoke: 0 through 5 each have their own collector method, and any
     * other value, negatives included, falls to the default branch.
     */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int value;

    /**
     * Arguments come in the order eventTime, value, kind, which differs from the field declaration
     * order, so check the order at call sites.
     */
    public EventInvoker(AnalyticsListener.EventTime eventTime, int i, byte b) {
        this.kind = b;
        this.eventTime = eventTime;
        this.value = i;
    }

    /**
     * Runs once per listener; obj is cast to AnalyticsListener first, so an object of another type
     * throws ClassCastException before any collector method is reached.
     */
    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AnalyticsListener.EventTime eventTime = this.eventTime;
                int i = this.value;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.E(eventTime, i, analyticsListener);
                return;
            case 1:
                AnalyticsListener.EventTime eventTime2 = this.eventTime;
                int i2 = this.value;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.J(eventTime2, i2, analyticsListener2);
                return;
            case 2:
                AnalyticsListener.EventTime eventTime3 = this.eventTime;
                int i3 = this.value;
                AnalyticsListener analyticsListener3 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.h0(eventTime3, i3, analyticsListener3);
                return;
            case 3:
                AnalyticsListener.EventTime eventTime4 = this.eventTime;
                int i4 = this.value;
                AnalyticsListener analyticsListener4 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.s(eventTime4, i4, analyticsListener4);
                return;
            case 4:
                AnalyticsListener.EventTime eventTime5 = this.eventTime;
                int i5 = this.value;
                AnalyticsListener analyticsListener5 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.e(eventTime5, i5, analyticsListener5);
                return;
            case 5:
                AnalyticsListener.EventTime eventTime6 = this.eventTime;
                int i6 = this.value;
                AnalyticsListener analyticsListener6 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.T(eventTime6, i6, analyticsListener6);
                return;
            // Reached for every kind outside 0 to 5, so for example kind 6 and kind -1 both end up
            // in r0.
            default:
                AnalyticsListener.EventTime eventTime7 = this.eventTime;
                int i7 = this.value;
                AnalyticsListener analyticsListener7 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.r0(eventTime7, i7, analyticsListener7);
                return;
        }
    }
}
