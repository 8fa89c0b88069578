package com.selritra.tv.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ActionRunnable;

/**
 * O religador: segura a conexão do player de pé. Se a reprodução terminar,
 * travar esperando dado ou der um erro de stream, pede pra reabrir sozinho,
 * com um tempo entre as tentativas pra não virar martelada. E se acumular
 * erros demais seguidos sem nunca estabilizar, desiste de vez e devolve a
 * decisão pra quem chamou (não fica reconectando pra sempre) — a menos que o
 * stream tenha estabilizado num ponto no caminho, aí o contador zera.
 */
public final class Religador {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Function0<?> aoReabrir;
    private final Function0<?> aoDesistir;
    /**
     * Consecutive failures without 30 s of continuous playback. It is reset by estabilizou, on
     * giving up and by zerar.
     */
    private int tentativas = 0;
    /**
     * Only the last player passed to vigiar is acted on. Listeners of earlier players stay
     * attached but return early. falhou sets this to null, so late events from the failed player
     * are ignored.
     */
    private ExoPlayer atual;

    public Religador(Function0<?> aoReabrir, Function0<?> aoDesistir) {
        super();
        this.aoReabrir = aoReabrir;
        this.aoDesistir = aoDesistir;
    }

    // Chamado pelo ActionRunnable postado em falhou().
    public static void executarReabertura(Religador religador) {
        // Runs on the main looper, because every runnable is posted to the main-thread handler.
        religador.aoReabrir.invoke();
    }

    // Chamado pelo ActionRunnable de estabilizou.
    public static void executarEstabilizacao(Religador religador) {
        religador.tentativas = 0;
    }

    // Chamado pelo ActionRunnable de travou.
    public static void executarTravamento(Religador religador) {
        Log.w(TAG, "travado em buffering ha 12s, reabrindo");
        religador.falhou();
    }

    /**
     * Each call adds one more listener and never removes it. The atual check keeps older listeners
     * inert.
     */
    public final void vigiar(final ExoPlayer exo) {
        this.atual = exo;
        // A stall timer armed for the previous player must not fire against the new one.
        this.handler.removeCallbacks(this.travou);
        exo.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (atual != exo) {
                    return;
                } else if (state == Player.STATE_BUFFERING) {
                    handler.removeCallbacks(travou);
                    handler.postDelayed(travou, Religador.TRAVADO_MS);
                } else if (state == Player.STATE_READY) {
                    handler.removeCallbacks(travou);
                } else if (state == Player.STATE_ENDED) {
                    falhou();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (atual != exo) {
                    return;
                } else {
                    // Any change in playing state cancels the pending stabilisation, so the 30 s
                    // must be uninterrupted playback.
                    handler.removeCallbacks(estabilizou);
                    if (isPlaying) {
                        handler.removeCallbacks(travou);
                        handler.postDelayed(estabilizou, Religador.ESTAVEL_MS);
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (atual != exo) {
                    return;
                } else if (error.errorCode == 1002) {
                    exo.seekToDefaultPosition();
                    exo.prepare();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("erro ");
                    sb.append(error.getErrorCodeName());
                    sb.append(", reabrindo");
                    Log.w(Religador.TAG, sb.toString());
                    falhou();
                }
            }
        });
    }

    /**
     * Backoff grows linearly: attempts 1, 2 and 3 wait 1500, 3000 and 4500 ms. The fourth failure
     * in a row resets the counter and calls aoDesistir instead of reopening.
     */
    private final void falhou() {
        this.handler.removeCallbacks(this.travou);
        this.handler.removeCallbacks(this.estabilizou);
        this.atual = null;
        int i = this.tentativas;
        if (i < MAX_TENTATIVAS) {
            int novas = i + 1;
            this.tentativas = novas;
            this.handler.postDelayed(new ActionRunnable(this, (byte) 0), ESPERA_MS * novas);
            return;
        }
        this.tentativas = 0;
        this.aoDesistir.invoke();
    }

    public final void zerar() {
        // Clears every pending runnable, including a reopen already scheduled by falhou.
        this.handler.removeCallbacksAndMessages(null);
        this.atual = null;
        this.tentativas = 0;
    }

    /**
     * Dispara quando o player fica em buffering tempo demais.
     */
    private final Runnable travou = new ActionRunnable(this, (byte) 1);

    /**
     * Zera as tentativas depois de rodar estável por um tempo.
     */
    private final Runnable estabilizou = new ActionRunnable(this, (byte) 2);
    /**
     * Quanto tempo parado em buffering até considerar travado e reabrir.
     */
    @Deprecated
    public static final long TRAVADO_MS = 12000L;

    /**
     * O quanto tem que rodar limpo seguido pra dar o contador de erro por acabada.
     */
    @Deprecated
    public static final long ESTAVEL_MS = 30000L;

    @Deprecated
    public static final String TAG = "Religador";

    @Deprecated
    public static final int MAX_TENTATIVAS = 3;

    @Deprecated
    public static final long ESPERA_MS = 1500L;

    private static final Companion INSTANCE = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            super();
        }

    }
}
