package com.selritra.tv;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.selritra.tv.data.Progresso;
import com.selritra.tv.mobile.R;
import com.selritra.tv.player.GestosPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import unnamed.ActivityLambda;
import unnamed.BackPressObserver;
import unnamed.ControlClickListener;
import unnamed.GestureCallback;
import unnamed.HideRunnable;
import unnamed.PlaybackUtils;
import unnamed.ProgressSeekListener;
import unnamed.ProgressTicker;
import unnamed.ResolveVideoCoroutine;

// Player in-app (ExoPlayer / Media3). D-pad esquerda/direita avança ou recua 10s (mais com a tecla presa).
public final class VideoActivity extends ComponentActivity {

    public static final int default_code = 0;

    public ExoPlayer player;
    public PlayerView playerView;
    public Job loadJob;
    public View osd;
    public TextView osdTitulo, osdSerie, osdTempo;
    public ProgressBar osdBarra;
    public SeekBar osdSeek;
    public SeekBar volume;
    public AudioManager audio;
    public boolean seeking;
    public TextView aviso;

    public ImageView btPlay;
    public ImageView btVolume;
    public String seriesName = "";

    public List titles = Collections.emptyList();
    public List urls = Collections.emptyList();
    public List sourceGroups = Collections.emptyList();
    public int index = 0;
    public long startPosition = 0;
    public int retryCount;
    public List<String> currentSources = Collections.emptyList();
    public int sourceIndex;
    public int previousVolume;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Lazy tabletCheck = LazyKt.lazy(new ActivityLambda(this, (byte) 0));

    // Gestos no player (só no modo toque).
    public GestosPlayer gestos;

    // Overlays do modo toque (TV não usa).
    public View topoToque, centroToque;
    public boolean locked;
    public ImageView btTravar;

    // Esconde o botão de travar pouco depois de aparecer.
    public final HideRunnable hideLockRunnable = new HideRunnable(this, (byte) 0);

    public final OnBackPressedCallback backPressObserver = new BackPressObserver(this, (byte) 3);

    // Esconde a OSD depois do tempo de exibição.
    public final HideRunnable hideOsdRunnable = new HideRunnable(this, (byte) 1);

    public final ProgressTicker progressTicker = new ProgressTicker(this, (byte) 16);

    public final void updateOsd() {
        syncVolumeBar();
        Player p = player;
        if (p == null) return;
        long dur = p.getDuration();
        if (dur == C.TIME_UNSET || dur <= 0) return;
        int prog = (int) (p.getCurrentPosition() * 1000 / dur);
        int buf = (int) (p.getBufferedPosition() * 1000 / dur);
        osdBarra.setProgress(prog);
        osdBarra.setSecondaryProgress(buf);
        // Não sobrescreve o tempo enquanto o usuário arrasta uma barra.
        if (!isTablet() || !this.seeking) {
            osdTempo.setText(PlaybackUtils.formatarTempo(p.getCurrentPosition()) + " / " + PlaybackUtils.formatarTempo(dur));
            if (isTablet()) {
                osdSeek.setProgress(prog);
                osdSeek.setSecondaryProgress(buf);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        playerView = (PlayerView) findViewById(R.id.player);
        osd = findViewById(R.id.osd);
        osdTitulo = (TextView) findViewById(R.id.osdTitulo);
        osdSerie = (TextView) findViewById(R.id.osdSerie);
        osdTempo = (TextView) findViewById(R.id.osdTempo);
        osdBarra = (ProgressBar) findViewById(R.id.osdBarra);
        aviso = (TextView) findViewById(R.id.aviso);

        String serieExtra = getIntent().getStringExtra("serie");
        if (serieExtra == null) {
            serieExtra = "";
        }
        this.seriesName = serieExtra;
        List titulosExtra = getIntent().getStringArrayListExtra("titulos");
        this.titles = titulosExtra == null ? Collections.emptyList() : titulosExtra;
        List urlsExtra = getIntent().getStringArrayListExtra("urls");
        this.urls = urlsExtra == null ? Collections.emptyList() : urlsExtra;
        List fontesExtra = getIntent().getStringArrayListExtra("fontes");
        this.sourceGroups = fontesExtra == null ? Collections.emptyList() : fontesExtra;
        this.index = getIntent().getIntExtra("indice", 0);
        this.startPosition = getIntent().getLongExtra("posicao", 0L);

        if (isTablet()) {
            topoToque = findViewById(R.id.topoToque);
            centroToque = findViewById(R.id.centroToque);
            osdSeek = (SeekBar) findViewById(R.id.osdSeek);
            volume = (SeekBar) findViewById(R.id.volume);
            btPlay = (ImageView) findViewById(R.id.btPlay);
            btVolume = (ImageView) findViewById(R.id.btVolume);
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            setRequestedOrientation(6);

            // Tela cheia: esconde as barras do sistema conforme a versão do Android.
            Window window = getWindow();
            WindowInsetsControllerCompat barsController = WindowCompat.getInsetsController(window, getWindow().getDecorView());
            barsController.hide(WindowInsetsCompat.Type.systemBars());
            barsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            osdBarra.setVisibility(View.GONE);
            osdSeek.setVisibility(View.VISIBLE);
            findViewById(R.id.osdDica).setVisibility(View.GONE);
            aviso.setTranslationY(-110.0F * getResources().getDisplayMetrics().density);
            findViewById(R.id.btSair).setOnClickListener(new ControlClickListener(this, (byte) 1));
            btPlay.setOnClickListener(new ControlClickListener(this, (byte) 2));
            findViewById(R.id.btRecuar).setOnClickListener(new ControlClickListener(this, (byte) 3));
            findViewById(R.id.btAvancar).setOnClickListener(new ControlClickListener(this, (byte) 4));
            findViewById(R.id.btAnterior).setOnClickListener(new ControlClickListener(this, (byte) 5));
            findViewById(R.id.btProximo).setOnClickListener(new ControlClickListener(this, (byte) 6));
            osdSeek.setOnSeekBarChangeListener(new ProgressSeekListener(this, (byte) 0));
            volume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume.setOnSeekBarChangeListener(new ProgressSeekListener(this, (byte) 1));
            btVolume.setOnClickListener(new ControlClickListener(this, (byte) 7));
            btTravar = (ImageView) findViewById(R.id.btTravar);
            btTravar.setOnClickListener(new ControlClickListener(this, (byte) 0));
            getOnBackPressedDispatcher().addCallback(this, backPressObserver);

            GestosPlayer gestosVideo = new GestosPlayer(this, (TextView) findViewById(R.id.gestoIndicador), new ActivityLambda(this, (byte) 1), new GestureCallback(this, (byte) 26));
            gestosVideo.ligar(playerView);
            this.gestos = gestosVideo;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        GestosPlayer gestosVideo = gestos;
        if (gestosVideo != null) gestosVideo.soltar();
    }

    // Teclas do controle: OK/Enter/Espaço/Play-Pause alternam a reprodução; setas laterais avançam/recuam
    // (passo maior com a tecla presa); canal e mídia próximo/anterior trocam de item.
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER
                && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) { seekBy(-30000); return true; }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) { seekBy(30000); return true; }
            if (keyCode != KeyEvent.KEYCODE_CHANNEL_DOWN && keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) { if (index + 1 >= urls.size()) return true; playIndex(index + 1); return true; }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { showOsd(); return true; }
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return super.onKeyDown(keyCode, keyEvent);
                long step = 10000L;
                int repeatCount = keyEvent.getRepeatCount();
                if (repeatCount > 20) {
                    step = 60000L;
                } else if (repeatCount > 5) {
                    step = 30000L;
                }
                seekBy(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -step : step);
                return true;
            }
            if (index <= 0) return true;
            playIndex(index - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) { if (player != null) player.setPlayWhenReady(true); return true; }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) { if (player != null) player.setPlayWhenReady(false); return true; }
        if (keyEvent.getRepeatCount() != 0) return true;
        if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
        return true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (player == null) playIndex(index);
        handler.post(progressTicker);
    }

    @Override
    public final void onStop() {
        super.onStop();
        saveProgress();
        handler.removeCallbacks(progressTicker);
        // Cancela a resolução do vídeo ainda em andamento.
        Job job = loadJob;
        if (job != null) job.cancel(null);
        releasePlayer();
    }

    public final void syncVolumeBar() {
        if (!isTablet() || this.seeking) return;
        volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public final void showAviso(String text) {
        aviso.setText(text);
        aviso.setVisibility(View.VISIBLE);
    }

    public final void setOsdVisible(boolean visible) {
        int i = visible ? 0 : 8;
        osd.setVisibility(i);
        if (isTablet()) {
            topoToque.setVisibility(i);
            centroToque.setVisibility(i);
            if (!this.locked) btTravar.setVisibility(i);
            return;
        }
    }

    public final Long safeDuration() {
        Player p = player;
        Long valueOf = p != null ? Long.valueOf(p.getDuration()) : null;
        if (valueOf == null || valueOf.longValue() == C.TIME_UNSET || valueOf.longValue() <= 0) return null;
        return valueOf;
    }

    public final boolean isTablet() {
        return ((Boolean) tabletCheck.getValue()).booleanValue();
    }

    public final void showLockButton() {
        btTravar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideLockRunnable);
        handler.postDelayed(hideLockRunnable, 2500L);
    }

    public final void showOsd() {
        if (locked) return;
        setOsdVisible(true);
        updateOsd();
        handler.removeCallbacks(hideOsdRunnable);
        handler.postDelayed(hideOsdRunnable, isTablet() ? 5000L : 4000L);
    }

    public final void seekBy(long j) {
        Player p = player;
        if (p == null) return;
        long dur = p.getDuration();
        if (dur == C.TIME_UNSET || dur <= 0) return;
        long max = dur - 1000L;
        p.seekTo(RangesKt.coerceIn(p.getCurrentPosition() + j, 0L, max < 0L ? 0L : max));
        showOsd();
    }

    public final void saveProgress() {
        Player player = this.player;
        if (player != null) {
            String url = (String) CollectionsKt.getOrNull(this.urls, index);
            if (url == null) return;
            long duration = player.getDuration();
            if (duration != C.TIME_UNSET) Progresso.INSTANCE.salvar(this, url, player.getCurrentPosition(), duration);
        }
    }

    public final void releasePlayer() {
        playerView.setPlayer(null);
        ExoPlayer current = player;
        if (current != null) current.release();
        this.player = null;
    }

    public final void playIndex(int idx) {
        if (idx < 0 || idx >= urls.size()) { finish(); return; }
        saveProgress();
        Job job = loadJob;
        if (job != null) job.cancel(null);
        releasePlayer();
        index = idx;
        String title = (String) CollectionsKt.getOrNull(titles, idx);
        osdTitulo.setText(title == null ? seriesName : title);
        osdSerie.setText(urls.size() > 1 ? seriesName + "  ·  " + (idx + 1) + "/" + urls.size() : "");
        osdTempo.setText("");
        osdBarra.setProgress(0);
        osdBarra.setSecondaryProgress(0);
        if (isTablet()) {
            ((TextView) findViewById(R.id.tituloTopo)).setText(osdTitulo.getText());
            osdSeek.setProgress(0);
            osdSeek.setSecondaryProgress(0);
            findViewById(R.id.btAnterior).setVisibility(idx > 0 ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.btProximo).setVisibility(idx + 1 < urls.size() ? View.VISIBLE : View.INVISIBLE);
            syncVolumeBar();
        }
        String string = getString(R.string.abrindo);
        showAviso(string);
        showOsd();

        String itemUrl = (String) urls.get(idx);
        // Fontes alternativas do item vêm numa string separada pelo caractere de código 1; sem elas, usa a própria URL.
        String fontes = (String) CollectionsKt.getOrNull(sourceGroups, idx);
        List parts;
        if (fontes != null) {
            Iterable pieces = StringsKt.split(fontes, new char[]{'\u0001'}, false, 0);
            ArrayList nonEmpty = new ArrayList<>();
            for (Object piece : pieces) {
                if (((String) piece).length() > 0) nonEmpty.add(piece);
            }
            parts = nonEmpty.isEmpty() ? null : nonEmpty;
            if (parts == null) parts = Collections.singletonList(itemUrl);
        } else {
            parts = Collections.singletonList(itemUrl);
        }
        currentSources = parts;
        sourceIndex = 0;

        // A posição recebida no Intent vale só uma vez; depois retoma do progresso salvo.
        long start = startPosition;
        if (start > 0L) {
            startPosition = 0L;
        } else {
            start = Progresso.INSTANCE.retomar(this, itemUrl);
        }
        if (start > 0L) Toast.makeText(this, getString(R.string.continuar_de, PlaybackUtils.formatarTempo(start)), Toast.LENGTH_SHORT).show();

        String url = (String) CollectionsKt.getOrNull(urls, idx);
        if (url == null) return;
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResolveVideoCoroutine(this, start, url, idx, null));
    }
}
