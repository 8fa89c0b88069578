/*
 * Function that captures a fade's start time, end time and fade provider. On apply it passes them,
 * with the input cast to Pair, to DefaultGainProvider.Builder.a. A non-null input that is not a
 * Pair throws ClassCastException.
 */
package unnamed;

import android.util.Pair;

import androidx.media3.common.audio.DefaultGainProvider;

public final class GainFadeFunction implements Function {
    public final long endTimeUs;
    public final DefaultGainProvider.FadeProvider fadeProvider;
    public final long startTimeUs;

    public GainFadeFunction(long startTimeUs, long endTimeUs, DefaultGainProvider.FadeProvider fadeProvider) {
        this.startTimeUs = startTimeUs;
        this.fadeProvider = fadeProvider;
        this.endTimeUs = endTimeUs;
    }

    @Override
    public final Object apply(Object obj) {
        return DefaultGainProvider.Builder.a(this.startTimeUs, this.fadeProvider, this.endTimeUs, (Pair) obj);
    }
}
