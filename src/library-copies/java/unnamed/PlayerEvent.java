/*
 * Listener event that carries two payload objects and a reason. When ListenerSet invokes it with a
 * listener, it forwards them to one of two static dispatchers. The constructor used sets kind, and
 * kind fixes how first and second are cast back in invoke.
 */
package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class PlayerEvent implements ListenerSet.Event {
    /**
     * 0 comes from the EventTime and MediaItem constructor; 1 comes from the PositionInfo one,
     * which invoke handles in its default branch.
     */
    public final byte kind;
    public final int reason;
    public final Object first;
    public final Object second;

    public PlayerEvent(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
        this.kind = (byte) 1;
        this.reason = i;
        this.first = positionInfo;
        this.second = positionInfo2;
    }

    /**
     * The listener argument must match the kind: AnalyticsListener for kind 0, Player.Listener
     * otherwise, or the cast throws.
     */
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.m0((AnalyticsListener.EventTime) this.first, (MediaItem) this.second, this.reason, (AnalyticsListener) obj);
                return;
            default:
                Player.PositionInfo positionInfo = (Player.PositionInfo) this.first;
                Player.PositionInfo positionInfo2 = (Player.PositionInfo) this.second;
                SimpleBasePlayer.C(this.reason, positionInfo, positionInfo2, (Player.Listener) obj);
                return;
        }
    }

    public PlayerEvent(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int i) {
        byte b = (byte) 0;
        this.kind = b;
        this.first = eventTime;
        this.second = mediaItem;
        this.reason = i;
    }
}
