/*
 * Listener-set event carrying a PreloadException. invoke casts each listener to
 * PreloadManagerListener, throwing ClassCastException for any other type. It then passes the
 * exception and listener to a static BasePreloadManager method picked by kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;

public final class PreloadExceptionEvent implements ListenerSet.Event {
    public final byte kind;
    public final PreloadException exception;

    public PreloadExceptionEvent(PreloadException preloadException, byte kind) {
        this.kind = kind;
        this.exception = preloadException;
    }

    @Override
    public final void invoke(Object obj) {
        byte kind = this.kind;
        PreloadException preloadException = this.exception;
        PreloadManagerListener preloadManagerListener = (PreloadManagerListener) obj;
        // Kind 0 uses b; every other kind value uses g, both with the same two arguments.
        switch (kind) {
            case 0:
                BasePreloadManager.b(preloadException, preloadManagerListener);
                return;
            default:
                BasePreloadManager.g(preloadException, preloadManagerListener);
                return;
        }
    }
}
