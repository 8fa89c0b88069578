/*
 * Runnable posted for the video screen. When it runs, kind 0 hides the lock button and any other
 * kind hides the OSD through setOsdVisible(false).
 */
package unnamed;

import android.view.View;

import com.selritra.tv.VideoActivity;

/** VideoActivity: kind 0 esconde o cadeado, 1 esconde a OSD. */
public final class HideRunnable implements Runnable {
    public final byte kind;
    public final VideoActivity activity;

    public HideRunnable(VideoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.activity.btTravar.setVisibility(View.GONE);
        } else {
            this.activity.setOsdVisible(false);
        }
    }
}
