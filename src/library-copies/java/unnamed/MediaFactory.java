/*
 * Implements many unrelated Media3 callback and factory interfaces in one class, with the kind
 * byte fixed at construction choosing between alternatives in the methods that branch on it. Gain
 * factors, ID3 frame filtering and extractor creation switch on kind, while the track selector,
 * HLS tracker and DRM provider methods ignore it and build the same kind of object every time. The
 * static helpers at the top build a message by appending values to a prefix and always throw, so
 * none of them returns normally. The supplier method probes bitmap behaviour on API level 34, and
 * the ExtractorsFactory setters return this unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.media3.common.Metadata;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.flv.FlvExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import com.selritra.tv.EsportesActivity;
import com.selritra.tv.data.Evento;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class MediaFactory implements DefaultGainProvider.FadeProvider, HlsPlaylistTracker.Factory, TrackSelector.Factory, TextOutput, MetadataOutput, DrmSessionManager.DrmSessionReference, ValueFunction, ExtractorsFactory, ExoMediaDrm.Provider, ValueSupplier, Id3Decoder.FramePredicate, Consumer {
    /**
     * Read by getGainFactorAt (0 versus the rest), evaluate (25 versus the rest) and both
     * createExtractors overloads (10, 13 and 14 versus the rest); the other methods never read it.
     */
    public final byte kind;

    public MediaFactory(byte b) {
        this.kind = b;
    }

    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * The parts are appended with no separator, so prefix "bad: " with 1 and 2 gives the message
     * "bad: 12".
     */
    public static void throwIllegalStateForPair(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    /**
     * Declares IOException, so callers must catch it or declare it; the message is prefix followed
     * by the string form of value.
     */
    public static void throwIOException(Object value, String prefix) throws IOException {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IOException(message);
    }

    // Throws a checked IOException without declaring it.
    public static void throwIOExceptionUnchecked(String message) {
        // The IOException is caught as a Throwable and passed to sneakyThrow, whose unchecked cast
        // to a type parameter lets the checked exception leave a method that has no throws clause.
        try {
            throw new IOException(message);
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so this throw only satisfies the compiler's flow analysis
            // and never runs its own throw.
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalStateWithCause(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }

    public static void throwRuntimeException(Throwable cause) {
        throw new RuntimeException(cause);
    }

    public static void throwIllegalState(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * Produces the same exception and message as throwIllegalState, because calling toString on a
     * String returns the same text.
     */
    public static void failIllegalState(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    /**
     * Also produces the same result as throwIllegalState: an IllegalStateException with prefix
     * followed by value.
     */
    public static void reportIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    /**
     * kind 0 uses DefaultGainProvider.b and every other kind uses DefaultGainProvider.a, both with
     * the same two longs.
     */
    @Override // androidx.media3.common.audio.DefaultGainProvider.FadeProvider
    public final float getGainFactorAt(long j, long j2) {
        switch (this.kind) {
            case 0:
                return DefaultGainProvider.b(j, j2);
            default:
                return DefaultGainProvider.a(j, j2);
        }
    }

    /**
     * Only kind 25 routes to Id3Decoder.a; every other kind, including the extractor kinds 10, 13
     * and 14, goes to Id3Decoder.b.
     */
    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        switch (this.kind) {
            case 25:
                return Id3Decoder.a(i, i2, i3, i4, i5);
            default:
                return Id3Decoder.b(i, i2, i3, i4, i5);
        }
    }


    /**
     * kind 10 yields an empty array, so no extractor is offered; 13 calls FlacExtractor.a, 14
     * calls FlvExtractor.a and any other kind calls FragmentedMp4Extractor.b.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        switch (this.kind) {
            case 10:
                return new Extractor[0];
            case 13:
                return FlacExtractor.a();
            case 14:
                return FlvExtractor.a();
            default:
                return FragmentedMp4Extractor.b();
        }
    }

    /**
     * Ignores both uri and map, so for a given kind it returns the same result as the no-argument
     * overload.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.kind) {
            case 10:
                return new Extractor[0];
            case 13:
                return FlacExtractor.a();
            case 14:
                return FlvExtractor.a();
            default:
                return FragmentedMp4Extractor.b();
        }
    }

    /**
     * Ignores kind; each call builds a new DefaultTrackSelector for the context it is given.
     */
    @Override // androidx.media3.exoplayer.trackselection.TrackSelector.Factory
    public final TrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    @Override // androidx.media3.exoplayer.metadata.MetadataOutput
    public final void onMetadata(Metadata metadata) {
        DefaultRendererCapabilitiesList.Factory.a(metadata);
    }

    /**
     * Passes all five arguments straight to a new DefaultHlsPlaylistTracker without consulting
     * kind.
     */
    @Override // androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker.Factory
    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory hlsDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory hlsPlaylistParserFactory, CmcdConfiguration cmcdConfiguration, PlaylistConfig playlistConfig) {
        return new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, hlsPlaylistParserFactory, cmcdConfiguration, playlistConfig);
    }

    @Override // androidx.media3.exoplayer.text.TextOutput
    public final void onCues(CueGroup cueGroup) {
        DefaultRendererCapabilitiesList.Factory.b(cueGroup);
    }

    @Override // androidx.media3.exoplayer.text.TextOutput
    public final void onCues(List list) {
    }

    /**
     * Hands the scheme UUID to FrameworkMediaDrm.b whatever the kind.
     */
    @Override // androidx.media3.exoplayer.drm.ExoMediaDrm.Provider
    public final ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        return FrameworkMediaDrm.b(uuid);
    }

    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
    }

    /**
     * obj must be an ExecutorService, or the cast throws ClassCastException; shutdown lets already
     * submitted tasks run but makes it refuse new ones.
     */
    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        ((ExecutorService) obj).shutdown();
    }

    /**
     * Returns a Boolean that is true only on API level 34 when copying a 1x1 ALPHA_8 bitmap to the
     * HARDWARE config gives null; every other API level returns false without allocating anything.
     */
    @Override // ValueSupplier
    public final Object get() {
        if (Build.VERSION.SDK_INT == 34) {
            // The source bitmap is recycled right after the copy attempt, since only whether the
            // copy is null is needed from here on.
            Bitmap createBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            Bitmap copy = createBitmap.copy(Bitmap.Config.HARDWARE, false);
            createBitmap.recycle();
            boolean z = copy == null;
            Boolean valueOf = Boolean.valueOf(z);
            // Priority 2 is Log.VERBOSE, so the line is written only when verbose logging is
            // enabled for this tag.
            if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + z);
            }
            // The result was computed before this point, so recycling a non-null copy cannot
            // change the returned value.
            if (copy != null) {
                copy.recycle();
            }
            return valueOf;
        }
        return false;
    }

    /**
     * This and the next three option setters return this without storing their argument, so they
     * can be chained but do not change what createExtractors builds.
     */
    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies_2(int i) {
        byte kind = this.kind;
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean b) {
        byte kind = this.kind;
        return this;
    }

    @Override
    public ExtractorsFactory setParseHagcMetadata(boolean b) {
        byte kind = this.kind;
        return this;
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory_2(SubtitleParser.Factory f) {
        byte kind = this.kind;
        return this;
    }

    /**
     * The cast to T is unchecked and erased at run time, so the given Throwable is thrown as it
     * is; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
