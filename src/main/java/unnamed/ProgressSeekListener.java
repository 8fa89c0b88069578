/*
 * Handles seek-bar callbacks, with the kind byte selecting one of three behaviours. Kind 0 seeks
 * playback in VideoActivity, kind 1 sets the music stream volume there, and any other kind seeks
 * playback in DetalheActivity. Position bars map progress through progress × duration / 1000: they
 * only preview the time while the user drags and seek the player when tracking stops. A drag sets
 * the host's seeking flag and removes its pending handler runnable. The stop callback clears the
 * flag and either calls showOsd or reposts atualizarProgresso.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.media3.common.Player;

import com.selritra.tv.DetalheActivity;
import com.selritra.tv.VideoActivity;
import com.selritra.tv.mobile.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * 0 means video position, 1 means video volume, and anything else means detail-screen
     * position. The host must be the matching activity type, or the casts throw.
     */
    public final byte kind;

    public final ComponentActivity host;

    public ProgressSeekListener(ComponentActivity host, byte kind) {
        this.kind = kind;
        this.host= host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                final VideoActivity videoActivity = (VideoActivity) this.host;
                // A null duration leaves the time label unchanged.
                final Long duration = videoActivity.safeDuration();
                if (duration != null) {
                    final long durationMs = (long)(duration);
                    if (fromUser) {
                        // An unset osdTempo throws Kotlin's uninitialized-property exception
                        // rather than skipping the update.
                        final TextView osdTempo = videoActivity.osdTempo;
                        if (osdTempo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("osdTempo");
                                throw null;
                        }
                        // Example: progress 250 with a 600000 ms duration gives 150000 ms, shown
                        // before the formatted total.
                        osdTempo.setText(PlaybackUtils.formatarTempo(progress * durationMs / 1000L) + " / " + PlaybackUtils.formatarTempo(durationMs));
                    }
                }
            }
            break;
            case 1: {
                final VideoActivity videoActivity = (VideoActivity)host;
                if (fromUser) {
                    final AudioManager audio = videoActivity.audio;
                    if (audio == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audio");
                        throw null;
                    }
                    // progress is used directly as the volume index, and flag 0 shows no system
                    // volume UI.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
                // The icon is updated for programmatic changes too, so setting the bar to 0 from
                // code still shows the mute icon.
                final ImageView btVolume = videoActivity.btVolume;
                if (btVolume == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btVolume");
                    throw null;
                }
                btVolume.setImageResource((progress == 0) ? R.drawable.ic_mudo : R.drawable.ic_volume);
            }
            break;
            default: {
                final DetalheActivity detalheActivity = (DetalheActivity)host;
                final Number duration = detalheActivity.duracao();
                if (duration != null) {
                    final long durationMs = (long)(duration);
                    if (fromUser) {
                        final TextView tempoAtual = detalheActivity.tempoAtual;
                        if (tempoAtual == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tempoAtual");
                            throw null;
                        }
                        // Unlike kind 0, only the current time is shown here, without the total.
                        tempoAtual.setText(PlaybackUtils.formatarTempo(progress * durationMs / 1000L));
                    }
                }
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Kinds 0 and 1 start identically, so a volume drag also removes the pending
        // hideOsdRunnable.
        switch (kind) {
            case 0: {
                final VideoActivity videoActivity = (VideoActivity)host;
                videoActivity.seeking = true;
                videoActivity.handler.removeCallbacks(videoActivity.hideOsdRunnable);
            }
            break;
            case 1: {
                final VideoActivity videoActivity = (VideoActivity)host;
                videoActivity.seeking = true;
                videoActivity.handler.removeCallbacks(videoActivity.hideOsdRunnable);
            }
            break;
            default:{
                final DetalheActivity detalheActivity = (DetalheActivity)host;
                detalheActivity.seekEmCurso = true;
                // Removing atualizarProgresso pauses it until onStopTrackingTouch posts it again.
                detalheActivity.uiHandler.removeCallbacks(detalheActivity.atualizarProgresso);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:{
                final VideoActivity videoActivity = (VideoActivity)host;
                videoActivity.seeking = false;
                final Long duration = videoActivity.safeDuration();
                if (duration != null) {
                    final long durationMs = duration;
                    final Player player = videoActivity.player;
                    // With no player the seek is skipped, but the flag is still cleared and the
                    // OSD still shown.
                    if (player != null) {
                        final int progress = seekBar.getProgress();
                        // Only the final bar position is sought, so intermediate drag values
                        // change just the label.
                        player.seekTo(durationMs * progress / 1000L);
                    }
                }
                videoActivity.showOsd();
            }
            break;
            case 1: {
                final VideoActivity videoActivity = (VideoActivity)host;
                videoActivity.seeking = false;
                // The volume was already applied in onProgressChanged, so stopping only clears the
                // flag and shows the OSD again.
                videoActivity.showOsd();
            }
            break;

            default: {
                final DetalheActivity detalheActivity = (DetalheActivity)host;
                detalheActivity.seekEmCurso = false;
                final Number duration = detalheActivity.duracao();
                if (duration != null) {
                    final long durationMs = duration.longValue();
                    final Player player = detalheActivity.player;
                    if (player != null) {
                        final int progress = seekBar.getProgress();
                        player.seekTo(progress * durationMs / 1000L);
                    }
                }
                // Posting atualizarProgresso restarts the refresh removed in onStartTrackingTouch,
                // whether or not a seek happened.
                detalheActivity.uiHandler.post(detalheActivity.atualizarProgresso);
            }

        }
    }
}
