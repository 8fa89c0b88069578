/*
 * Reacts to one ExoPlayer's events on behalf of VideoActivity. Play and pause changes drive the
 * play button, the notice and the OSD. Buffering, ready and ended states drive the notice and
 * advance through activity.urls. Playback errors switch to the next source and relaunch loading
 * from the current position. The three active handlers each return early when activity.player is
 * no longer this listener's player; the remaining callbacks are empty.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;

import com.selritra.tv.VideoActivity;
import com.selritra.tv.data.Progresso;
import com.selritra.tv.data.VideoResolver;
import com.selritra.tv.mobile.R;

import java.util.List;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class VideoPlayerListener implements Player.Listener {
    public final VideoActivity activity;
    public final ExoPlayer player;
    /**
     * Key handed to Progresso.concluir when playback ends.
     */
    public final String episodeUrl;
    /**
     * Despite its name, this value indexes activity.urls and is logged as the episode number; the
     * current source position is activity.sourceIndex.
     */
    public final int sourceIndex;
    public VideoPlayerListener(VideoActivity activity, ExoPlayer player, String episodeUrl, int sourceIndex) {
        this.activity = activity;
        this.player = player;
        this.episodeUrl = episodeUrl;
        this.sourceIndex = sourceIndex;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Events from a player the activity has already replaced are ignored.
        if (activity.player != this.player) {
            return;
        }
        // The play button icon is updated only on tablets, showing pause while playing and play
        // while paused; btPlay must already be set, or this throws.
        if (activity.isTablet()) {
            ImageView imageView = activity.btPlay;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btPlay");
                throw null;
            }
            imageView.setImageResource(playWhenReady ? R.drawable.ic_pause : R.drawable.ic_play);
        }
        if (playWhenReady) {
            View view = activity.aviso;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("aviso");
                throw null;
            }
            // The notice is hidden while playing.
            view.setVisibility(View.GONE);
            activity.showOsd();
            return;
        }
        // When paused on a non-tablet, the localized paused text is shown as a notice; tablets
        // show the state through the button icon instead.
        if (!activity.isTablet()) {
            String texto = activity.getString(R.string.pausado);
            texto.getClass();
            activity.showAviso(texto);
        }
        // Paused playback keeps the OSD up: it is forced visible, and any pending hideOsdRunnable
        // is cancelled so a hide scheduled earlier cannot remove it; then its contents are
        // refreshed.
        activity.setOsdVisible(true);
        activity.handler.removeCallbacks(activity.hideOsdRunnable);
        activity.updateOsd();
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (activity.player != this.player) {
            return;
        }
        // Any other state returns without effect.
        if (state == Player.STATE_BUFFERING) {
            // Buffering shows the loading notice, which is hidden again at READY if playback is
            // meant to run.
            String texto = activity.getString(R.string.carregando_video);
            texto.getClass();
            activity.showAviso(texto);
            return;
        } else {
            if (state == Player.STATE_READY) {
                // A player that is ready but paused leaves the current notice in place, such as
                // the paused text.
                if (this.player.getPlayWhenReady()) {
                    View view = activity.aviso;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("aviso");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            if (state != Player.STATE_ENDED) {
                return;
            }
            // The finished episode is recorded with its full duration before moving on.
            Progresso.INSTANCE.concluir(activity, this.episodeUrl, this.player.getDuration());
            // Advances to the next URL when one exists; with index 2 and three URLs, 3 is not
            // below 3, so the activity finishes instead.
            int i = activity.index + 1;
            if (i < activity.urls.size()) {
                activity.playIndex(i);
                return;
            }
        }
        // Reached only from STATE_ENDED after the last URL.
        activity.finish();
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        playbackException.getClass();
        if (activity.player != this.player) {
            return;
        }
        // proximaFonte receives the current source index and the source count; a null result means
        // no fallback remains.
        Integer proximaFonte = VideoResolver.INSTANCE.proximaFonte(activity.sourceIndex, activity.currentSources.size());
        // The log shows 1-based source and episode numbers and says whether a retry follows.
        Log.e("VideoActivity", "erro na fonte " + (activity.sourceIndex + 1) + "/" + activity.currentSources.size() + " do ep " + (this.sourceIndex + 1) + ": " + playbackException.getErrorCodeName() + (proximaFonte != null ? " -> tento a proxima" : " -> sem alternativa"), playbackException);
        // Without a fallback, the failure notice is shown and the failed player is left in place.
        if (proximaFonte == null) {
            String texto = activity.getString(R.string.falha_video);
            texto.getClass();
            activity.showAviso(texto);
            return;
        }
        // The position is read before the player is released so the new source can resume there; a
        // negative value becomes 0.
        long currentPosition = this.player.getCurrentPosition();
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // The new source index is stored first, then the old player is released, and only then
        // does the new load start.
        activity.sourceIndex = proximaFonte.intValue();
        activity.releasePlayer();
        // An index outside activity.urls launches nothing after the release.
        String k = (String) CollectionsKt.getOrNull(activity.urls, this.sourceIndex);
        if (k != null) {
            // The job runs in the activity's lifecycle scope, so it is cancelled along with that
            // lifecycle, and it is kept in loadJob.
            activity.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResolveVideoCoroutine(activity, currentPosition, k, this.sourceIndex, null));
        }
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onCues(List list) {
    }
}
