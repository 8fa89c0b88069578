/*
 * Handles taps on the video screen's controls by kind, acting on VideoActivity's lock state,
 * player, seek position, episode index and music stream volume. Seeks and episode steps are handed
 * to the activity's own methods.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.selritra.tv.VideoActivity;
import com.selritra.tv.mobile.R;

/**
 * Botões de toque do vídeo; kind: 0 trava/destrava, 1 sai, 2 play/pausa, 3 recua e 4 avança 10 s,
 * 5 episódio anterior, 6 próximo, 7 liga/desliga o som.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final byte kind;
    public final VideoActivity activity;

    public ControlClickListener(VideoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                activity.locked = !activity.locked;
                activity.gestos.setTravado(activity.locked);
                // The lock button is fully opaque while locked and at half opacity when unlocked.
                // While locked, the OSD hides and only the lock button shows.
                activity.btTravar.setAlpha(activity.locked ? 1f : 0.5f);
                if (activity.locked) {
                    activity.setOsdVisible(false);
                    activity.showLockButton();
                } else {
                    activity.showOsd();
                }
                return;
            case 1:
                activity.finish();
                return;
            case 2: {
                ExoPlayer player = activity.player;
                // With no player the tap is ignored.
                if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
                return;
            }
            case 3:
                // Offsets are in milliseconds, so this is 10 seconds back and the next case 10
                // seconds forward.
                activity.seekBy(-10000L);
                return;
            case 4:
                activity.seekBy(10000L);
                return;
            case 5:
                // Only the index is moved here; playIndex receives the neighbouring value as is.
                activity.playIndex(activity.index - 1);
                return;
            case 6:
                activity.playIndex(activity.index + 1);
                return;
            default: {
                int atual = activity.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (atual > 0) {
                    // Muting remembers the current level, so a volume of 7 comes back as 7 on the
                    // next tap. If no level was saved, unmuting sets 1. Flags 0 change the volume
                    // without showing the system volume UI.
                    activity.previousVolume = atual;
                    activity.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    activity.audio.setStreamVolume(AudioManager.STREAM_MUSIC, activity.previousVolume > 0 ? activity.previousVolume : 1, 0);
                }
                // The volume is read back so the slider and icon match what the system applied.
                int novo = activity.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                activity.volume.setProgress(novo);
                activity.btVolume.setImageResource(novo == 0 ? R.drawable.ic_mudo : R.drawable.ic_volume);
                activity.showOsd();
                return;
            }
        }
    }
}
