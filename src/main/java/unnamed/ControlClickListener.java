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
        VideoActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.locked = !a.locked;
                a.gestos.setTravado(a.locked);
                a.btTravar.setAlpha(a.locked ? 1f : 0.5f);
                if (a.locked) {
                    a.setOsdVisible(false);
                    a.showLockButton();
                } else {
                    a.showOsd();
                }
                return;
            case 1:
                a.finish();
                return;
            case 2: {
                ExoPlayer player = a.player;
                if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
                return;
            }
            case 3:
                a.seekBy(-10000L);
                return;
            case 4:
                a.seekBy(10000L);
                return;
            case 5:
                a.playIndex(a.index - 1);
                return;
            case 6:
                a.playIndex(a.index + 1);
                return;
            default: {
                int atual = a.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (atual > 0) {
                    a.previousVolume = atual;
                    a.audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    a.audio.setStreamVolume(AudioManager.STREAM_MUSIC, a.previousVolume > 0 ? a.previousVolume : 1, 0);
                }
                int novo = a.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                a.volume.setProgress(novo);
                a.btVolume.setImageResource(novo == 0 ? R.drawable.ic_mudo : R.drawable.ic_volume);
                a.showOsd();
                return;
            }
        }
    }
}
