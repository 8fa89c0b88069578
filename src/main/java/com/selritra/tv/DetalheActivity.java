/*
 * Builds a detail screen for one entry of `series`, chosen by `serieIndex`. The screen has a cover
 * area with an inline ExoPlayer, a watch button, a season selector, an episode grid or list, and a
 * grid of similar titles. Most methods read the entry through `getSerieAtual`, so they are only
 * meaningful once `series` and `serieIndex` are valid; `playerHabilitado`, set by
 * `habilitarControles`, marks that point. Playback runs from `tocarEpisodio` to `iniciarEpisodio`,
 * which keeps its coroutine in `fonteJob`. Progress is saved through `Progresso` before switching,
 * stopping or going fullscreen, and `mostrarCapa` releases the player and restores the cover.
 */
package com.selritra.tv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.data.Episodio;
import com.selritra.tv.data.Filtro;
import com.selritra.tv.data.Pluto;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.data.Progresso;
import com.selritra.tv.data.Serie;
import com.selritra.tv.mobile.R;
import com.selritra.tv.player.GestosPlayer;
import com.selritra.tv.ui.Proporcional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import unnamed.ActionCallback;
import unnamed.AtualizarTempoRunnable;
import unnamed.CardItem;
import unnamed.ClickListener;
import unnamed.PlaybackUtils;
import unnamed.DeviceUtils;
import unnamed.EpisodiosAdapter;
import unnamed.FeedAdapter;
import unnamed.GridSpanLookup;
import unnamed.ItemRow;
import unnamed.LoadJob;
import unnamed.DetalheFeedCallback;
import unnamed.OcultarControlesRunnable;
import unnamed.ProgressSeekListener;
import unnamed.ResolveAndPlayCoroutine;
import unnamed.SpacingDecoration;
import unnamed.SpanSizer;
import unnamed.TipoDispositivo;
import unnamed.DetalheTapAction;

public final class DetalheActivity extends ComponentActivity {

    // Estado dos dados
    public List<Serie> series = CollectionsKt.emptyList();
    /**
     * Starts at -1, so `getSerieAtual` throws `IndexOutOfBoundsException` until an index is
     * assigned; lifecycle callbacks check `playerHabilitado` before calling it.
     */
    public int serieIndex = -1;
    /**
     * Filters the episode list for ordinary series; `tocarEpisodio` moves it when the chosen
     * episode belongs to another season.
     */
    public int temporadaAtual = 1;
    /** Índice do episódio que está tocando agora, dentro do episodios (flat). -1 = nenhum. */
    public int indiceEpAtual = -1;
    /** Fontes do episódio atual. */
    public List<?> fontesEpAtual = CollectionsKt.emptyList();
    /**
     * Reset to 0 by `tocarEpisodio` each time a new episode is started, together with
     * `fontesEpAtual`.
     */
    public int tentativaFonteNum;

    // Views – modo normal
    public Proporcional topo;
    public PlayerView playerView;
    public ImageView capaView;
    public View sombraCapa;
    public View btPlayGrande;
    public TextView avisoView;
    public View controlesView;
    public ImageView btPausa;
    public TextView tempoAtual;
    public TextView tempoTotal;
    public SeekBar barraTempo;
    public TextView btAssistir;
    public TextView btTemporada;
    public RecyclerView episodiosView;
    /**
     * Its `serie`, `lista`, `ehColecao` and `indiceAtual` fields are written directly here, and
     * each write is followed by `notifyDataSetChanged`.
     */
    public EpisodiosAdapter epAdapter;

    // Estado do player
    public boolean playerHabilitado = false;
    public int tentativaFonteAtual;
    /**
     * Null whenever the cover is shown; `liberarPlayer` clears it, and several methods use null to
     * mean that nothing is playing inline.
     */
    public ExoPlayer player;
    /**
     * Coroutine that resolves and starts the current episode; it is cancelled before another
     * episode starts and in `onStop`.
     */
    public Job fonteJob;
    public GestosPlayer gestos;
    /**
     * While true, `atualizarTempo` leaves the elapsed text and bar progress alone, so a drag in
     * progress is not overwritten.
     */
    public boolean seekEmCurso = false;

    /**
     * Main-looper handler for the hide and refresh runnables; `onDestroy` clears everything still
     * queued on it.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a 4 s delay by `mostrarControles`.
     */
    public final OcultarControlesRunnable ocultarControles = new OcultarControlesRunnable(this, (byte) 13);
    /**
     * Removed from the handler by `liberarPlayer`, so it stops once the player is gone.
     */
    public final AtualizarTempoRunnable atualizarProgresso = new AtualizarTempoRunnable(this, (byte) 5);

    // ---- ciclo de vida ------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe);

        topo = findViewById(R.id.topo);
        playerView = findViewById(R.id.player);
        capaView = findViewById(R.id.capa);
        sombraCapa = findViewById(R.id.sombraCapa);
        btPlayGrande = findViewById(R.id.btPlayGrande);
        avisoView = findViewById(R.id.aviso);
        controlesView = findViewById(R.id.controles);
        btPausa = findViewById(R.id.btPausa);
        tempoAtual = findViewById(R.id.tempoAtual);
        tempoTotal = findViewById(R.id.tempoTotal);
        barraTempo = findViewById(R.id.barraTempo);
        btAssistir = findViewById(R.id.btAssistir);
        btTemporada = findViewById(R.id.btTemporada);
        episodiosView = findViewById(R.id.episodios);

        // Altura do topo limitada a 55% da tela.
        topo.setAlturaMaxima((int) (getResources().getDisplayMetrics().heightPixels * 0.55f));

        findViewById(R.id.btVoltar).setOnClickListener(new ClickListener(this, (byte) 2));
        // Botões ficam desabilitados até a série ser carregada.
        habilitarControles(false);

        btPlayGrande.setOnClickListener(new ClickListener(this, (byte) 3));
        btAssistir.setOnClickListener(new ClickListener(this, (byte) 4));
        btPausa.setOnClickListener(new ClickListener(this, (byte) 5));
        findViewById(R.id.btTelaCheia).setOnClickListener(new ClickListener(this, (byte) 6));
        findViewById(R.id.btIntroducao).setOnClickListener(new ClickListener(this, (byte) 7));

        findViewById(R.id.btLista).setOnClickListener(new ClickListener(this, (byte) 0));

        btTemporada.setOnClickListener(new ClickListener(this, (byte) 1));

        barraTempo.setOnSeekBarChangeListener(new ProgressSeekListener(this, (byte) 2));

        // Gestos sobre o topo.
        TextView gestoIndicador = findViewById(R.id.gestoIndicador);
        // Gesture handling is attached to the top area here and detached with `soltar` in
        // `onDestroy`.
        gestos = new GestosPlayer(this, gestoIndicador, new DetalheTapAction(this, (byte) 1), new ActionCallback(this, (byte) 0));
        gestos.ligar(topo);

        EpisodiosAdapter adapter = new EpisodiosAdapter(this, new ActionCallback(this, (byte) 2));
        epAdapter = adapter;
        episodiosView.setAdapter(adapter);

        // Runs on the activity's lifecycle scope, which cancels it automatically when the activity
        // is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadJob(this, null, (byte) 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only after loading and with no inline player: re-reads saved progress, so the button
        // label and highlighted episode reflect positions saved while the screen was away.
        if (playerHabilitado && player == null) {
            atualizarBotaoAssistir();
            if (!getSerieAtual().getEhFilme()) {
                EpisodiosAdapter adapter = epAdapter;
                adapter.indiceAtual = indiceEpisodioRetomar();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Until the entry is loaded, `getSerieAtual` would fail, so configuration changes are
        // ignored.
        if (!playerHabilitado) return;

        boolean estaEmLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A phone turned to landscape while playing jumps to fullscreen. Otherwise the layouts are
        // rebuilt, because the top height and column counts depend on the new screen size.
        if (estaEmLandscape && player != null && DeviceUtils.tipo(this) == TipoDispositivo.CELULAR) {
            abrirTelaCheia();
        } else {
            topo.setAlturaMaxima((int) (getResources().getDisplayMetrics().heightPixels * 0.55f));
            if (!getSerieAtual().getEhFilme()) atualizarTemporadas();
            carregarParecidos();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Must run before the job is cancelled and `mostrarCapa` releases the player, because it
        // reads the player's position and duration.
        salvarProgresso();
        Job toque = fonteJob;
        // A source still resolving has hidden the cover too, so it is restored in that case as well.
        boolean abrindo = toque != null && toque.isActive();
        if (toque != null) toque.cancel(null);
        if (player != null || abrindo) mostrarCapa();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops pending hide and refresh runnables so none of them touches views after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        if (gestos != null) gestos.soltar();
    }

    // ---- busca / monta a tela ----------------------------------------------

    public final Serie getSerieAtual() { return series.get(serieIndex); }

    /** Duração em segundos como "1h 5min" ou "42 min" (mínimo 1 min). */
    public static String formatarDuracao(int segundos) {
        // Example: 3900 s gives 65 min, which becomes "1h 5min". 30 s gives 0 min, which is raised
        // to "1 min". 7200 s gives "2h 0min".
        int minutos = segundos / 60;
        if (minutos >= 60) {
            return (minutos / 60) + "h " + (minutos % 60) + "min";
        }
        return (minutos < 1 ? 1 : minutos) + " min";
    }

    public final void atualizarBotaoAssistir() {
        Serie serie = getSerieAtual();
        // The label always describes the resume candidate, not necessarily the episode playing
        // now.
        int indice = indiceEpisodioRetomar();
        Episodio episodio = serie.getEpisodios().get(indice);
        long retomar = Progresso.INSTANCE.retomar(this, episodio.getUrl());
        // Movies and collections show "continue" with the saved time when a position exists,
        // otherwise "watch". Series show continue or watch with the season and episode numbers of
        // the candidate.
        btAssistir.setText(serie.getEhFilme() && retomar > 0
                ? getString(R.string.acao_continuar, PlaybackUtils.formatarTempo(retomar))
                : serie.getEhFilme()
                ? getString(R.string.acao_assistir)
                : serie.getEhColecao()
                ? (retomar > 0 ? getString(R.string.acao_continuar, PlaybackUtils.formatarTempo(retomar)) : getString(R.string.acao_assistir))
                : (retomar > 0
                ? getString(R.string.continuar_ep, episodio.getTemporada(), episodio.getNumero())
                : getString(R.string.assistir_ep, episodio.getTemporada(), episodio.getNumero())));
    }

    public final void atualizarMinhaLista() {
        // Membership is checked by the entry's id in the saved list, and both the icon and the
        // text follow it.
        boolean naLista = Prefs.INSTANCE.minhaLista(this).contains(getSerieAtual().getId());
        ((ImageView) findViewById(R.id.icLista)).setImageResource(
                naLista ? R.drawable.ic_lista_ok : R.drawable.ic_lista);
        ((TextView) findViewById(R.id.txtLista)).setText(
                naLista ? R.string.na_minha_lista : R.string.minha_lista);
    }

    // ---- botão central / continuar / temporadas -----------------------------


    public final void atualizarTemporadas() {
        Serie serie = getSerieAtual();
        List<Integer> temporadas = serie.getTemporadas();
        boolean ehColecao = serie.getEhColecao();
        // The season button appears only when there is more than one season.
        btTemporada.setVisibility(temporadas.size() > 1 ? View.VISIBLE : View.GONE);
        btTemporada.setText(getString(R.string.temporada_n, temporadaAtual));

        List<Integer> indices;
        // Collections list every episode regardless of season; other entries keep only the current
        // season. Both hold indices into the full episode list, not positions inside the season.
        if (ehColecao) {
            indices = CollectionsKt.toList(CollectionsKt.getIndices(serie.getEpisodios()));
        } else {
            indices = new ArrayList<Integer>();
            for (int i : CollectionsKt.getIndices(serie.getEpisodios())) {
                if (serie.getEpisodios().get(i).getTemporada() == temporadaAtual) indices.add(i);
            }
        }

        ((TextView) findViewById(R.id.qtdEpisodios)).setText(ehColecao
                ? getString(R.string.n_videos, indices.size())
                : getString(R.string.n_episodios, indices.size()));

        // Horizontal padding is subtracted only for the grid case; collections use a single-column
        // list.
        int larguraDisponivel = getResources().getConfiguration().screenWidthDp - PADDING_RV_DP;
        if (ehColecao) {
            episodiosView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            // Example: 411 dp wide gives 379 / 66 = 5 columns, 300 dp gives 4, and 1280 dp gives
            // 18, which is clamped to 12.
            int colunas = RangesKt.coerceIn(larguraDisponivel / CARD_EPISODIO_DP, MIN_COLUNAS_EP, MAX_COLUNAS_EP);
            episodiosView.setLayoutManager(new GridLayoutManager(this, colunas));
        }

        EpisodiosAdapter adapter = epAdapter;
        // The playing episode is highlighted when there is one; otherwise the resume candidate is.
        int indiceParaAtual = (indiceEpAtual >= 0) ? indiceEpAtual : indiceEpisodioRetomar();
        adapter.serie = serie;
        adapter.lista = indices;
        adapter.ehColecao = ehColecao;
        adapter.indiceAtual = indiceParaAtual;
        adapter.notifyDataSetChanged();
    }

    public final void carregarParecidos() {
        Filtro filtro = Filtro.INSTANCE;
        List<Integer> indices = filtro.parecidos(series, serieIndex, 6);

        View tituloParecidos = findViewById(R.id.tituloParecidos);
        RecyclerView parecidosView = findViewById(R.id.parecidos);

        // With no similar titles, both the heading and the grid are hidden and nothing else is set
        // up.
        if (indices.isEmpty()) {
            tituloParecidos.setVisibility(View.GONE);
            parecidosView.setVisibility(View.GONE);
            return;
        }

        int larguraDp = getResources().getConfiguration().screenWidthDp;
        // Example: 411 dp gives 411 / 130 = 3 columns, 360 dp gives 2, which is raised to 3, and
        // 1000 dp gives 7, which is capped at 6.
        int colunas = RangesKt.coerceIn(larguraDp / CARD_PARECIDO_DP, MIN_PARECIDOS, 6);

        FeedAdapter feed = new FeedAdapter(new ActionCallback(this, (byte) 1), new DetalheFeedCallback((byte) 11), new DetalheFeedCallback((byte) 12));

        GridLayoutManager lm = new GridLayoutManager(this, colunas);
        SpanSizer sizer = new SpanSizer(colunas);
        lm.setSpanSizeLookup(new GridSpanLookup(feed, sizer, (byte) 0));
        parecidosView.setLayoutManager(lm);

        // carregarParecidos runs again on every configuration change, so the previous spacing
        // decoration (sized for the old column count) is replaced; otherwise the gaps would stack.
        if (parecidosView.getItemDecorationCount() > 0) parecidosView.removeItemDecorationAt(0);
        // Converts 12 dp to pixels with the display density.
        int espaco = (int) (12 * getResources().getDisplayMetrics().density);
        parecidosView.addItemDecoration(new SpacingDecoration(sizer, espaco));

        parecidosView.setAdapter(feed);

        List<ItemRow> itens = new ArrayList<ItemRow>(indices.size());
        for (int indice : indices) {
            Serie serie = series.get(indice);
            String sub;
            // The subtitle is the first episode's duration for movies (empty if unknown), a season
            // count of at least 1 when `Pluto.pendente` holds, and the episode count otherwise.
            if (serie.getEhFilme()) {
                int dur = CollectionsKt.first(serie.getEpisodios()).getDuracao();
                sub = dur > 0 ? formatarDuracao(dur) : "";
            } else if (Pluto.INSTANCE.pendente(serie)) {
                int nTemp = serie.getTotalTemporadas();
                sub = (nTemp >= 1 ? nTemp : 1) + " temp.";
            } else {
                sub = serie.getEpisodios().size() + " ep.";
            }
            // The key carries the index into the full `series` list.
            String chave = "s:" + indice;
            String capa = serie.getCapa();
            // Without its own cover, the entry falls back to the first episode's cover; `first`
            // throws if the episode list is empty.
            capa = capa != null ? capa : CollectionsKt.first(serie.getEpisodios()).getCapa();
            CardItem item = new CardItem(chave, serie.getTitulo(), capa, sub, -1);
            itens.add(new ItemRow(item));
        }
        feed.items = itens;
        feed.notifyDataSetChanged();
    }

    public final void abrirTelaCheia() {
        if (!playerHabilitado) return;
        // The index and position are read before `salvarProgresso` and `mostrarCapa`, because
        // `mostrarCapa` releases the player. With no player, fullscreen starts at position 0.
        int indiceEpFullscreen = indiceEpAtual >= 0 ? indiceEpAtual : indiceEpisodioRetomar();
        long posicao = player != null ? player.getCurrentPosition() : 0L;
        salvarProgresso();
        mostrarCapa();
        startActivity(PlaybackUtils.playerIntent(this, getSerieAtual(), indiceEpFullscreen, posicao));
    }

    // ---- toque / fontes / player -------------------------------------------

    public final void salvarProgresso() {
        Player atual = player;
        if (atual == null) return;
        // `getOrNull` turns the -1 "nothing playing" index into an early return.
        Episodio episodio = CollectionsKt.getOrNull(getSerieAtual().getEpisodios(), indiceEpAtual);
        if (episodio == null) return;
        String url = episodio.getUrl();
        if (url == null) return;
        // Nothing is saved until the player reports a real duration.
        Long duracao = duracao();
        if (duracao == null) return;
        Progresso.INSTANCE.salvar(this, url, atual.getCurrentPosition(), duracao);
        // Refreshes the button so it matches the position just stored.
        atualizarBotaoAssistir();
    }

    public final void liberarPlayer() {
        // Stops periodic refreshes first, then detaches the view before releasing, so neither
        // touches a released player.
        uiHandler.removeCallbacks(atualizarProgresso);
        playerView.setPlayer(null);
        ExoPlayer atual = player;
        if (atual != null) atual.release();
        player = null;
    }

    /** Duração do vídeo atual em ms, ou null se ainda desconhecida. */
    public final Long duracao() {
        Player atual = player;
        if (atual != null) {
            long duracao = atual.getDuration();
            // `TIME_UNSET` and zero both mean the duration is not known yet.
            if (duracao != C.TIME_UNSET && duracao > 0L) return duracao;
        }
        return null;
    }

    public final void atualizarTempo() {
        Player atual = player;
        if (atual == null) return;
        Long duracao = duracao();
        if (duracao == null) return;
        long total = duracao;
        tempoTotal.setText(PlaybackUtils.formatarTempo(total));
        if (!seekEmCurso) {
            tempoAtual.setText(PlaybackUtils.formatarTempo(atual.getCurrentPosition()));
            // Values are thousandths of the duration. Example: 30 s into a 120 s video gives 250;
            // 60 s buffered gives 500.
            barraTempo.setProgress((int) (atual.getCurrentPosition() * 1000L / total));
            barraTempo.setSecondaryProgress((int) (atual.getBufferedPosition() * 1000L / total));
        }
    }

    /** Mostra os controles e agenda o ocultamento em 4 s. */
    public final void mostrarControles() {
        if (player == null) return;
        controlesView.setVisibility(View.VISIBLE);
        atualizarTempo();
        // Removing before posting restarts the 4 s timer on each call instead of queuing several
        // hides.
        uiHandler.removeCallbacks(ocultarControles);
        uiHandler.postDelayed(ocultarControles, 4000L);
    }

    public final void mostrarCapa() {
        // Releases the player and then restores the cover, the big play button and the hidden
        // notice and controls. The highlight falls back to the resume candidate because nothing is
        // playing.
        liberarPlayer();
        playerView.setVisibility(View.INVISIBLE);
        capaView.setVisibility(View.VISIBLE);
        sombraCapa.setVisibility(View.VISIBLE);
        btPlayGrande.setVisibility(View.VISIBLE);
        avisoView.setVisibility(View.GONE);
        controlesView.setVisibility(View.GONE);
        atualizarBotaoAssistir();
        if (!getSerieAtual().getEhFilme()) {
            EpisodiosAdapter adapter = epAdapter;
            adapter.indiceAtual = indiceEpisodioRetomar();
            adapter.notifyDataSetChanged();
        }
    }

    /** Inicia, em corrotina, o carregamento do episódio a partir da posição dada. */
    public final void iniciarEpisodio(int indiceGlobal, long posicaoInicial) {
        // An index outside the episode list is ignored silently.
        Episodio episodio = CollectionsKt.getOrNull(getSerieAtual().getEpisodios(), indiceGlobal);
        if (episodio == null) return;
        // Kept in `fonteJob` so that `tocarEpisodio` and `onStop` can cancel a source still being
        // resolved.
        fonteJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResolveAndPlayCoroutine(this, posicaoInicial, episodio, indiceGlobal, null));
    }

    public final void tocarEpisodio(int indiceGlobal) {
        // Ignored before loading, and for indices outside the episode list.
        if (!playerHabilitado) return;
        Serie serie = getSerieAtual();
        if (indiceGlobal < 0 || indiceGlobal >= serie.getEpisodios().size()) return;
        // Saves the previous episode before `indiceEpAtual` changes, because `salvarProgresso`
        // reads that index. The pending job is then cancelled and the old player released.
        salvarProgresso();
        Job toque = fonteJob;
        if (toque != null) toque.cancel(null);
        liberarPlayer();
        indiceEpAtual = indiceGlobal;
        Episodio episodio = serie.getEpisodios().get(indiceGlobal);
        // Jumping to another season rebuilds the list, and the rebuild highlights `indiceEpAtual`;
        // this is why the index is assigned first.
        if (!serie.getEhFilme() && !serie.getEhColecao() && episodio.getTemporada() != temporadaAtual) {
            temporadaAtual = episodio.getTemporada();
            atualizarTemporadas();
        } else {
            EpisodiosAdapter adapter = epAdapter;
            adapter.indiceAtual = indiceGlobal;
            adapter.notifyDataSetChanged();
        }
        ((TextView) findViewById(R.id.tituloPlayer)).setText(
                serie.getEhFilme() ? serie.getTitulo()
                        : serie.getEhColecao() ? episodio.getTitulo()
                        : (serie.getTitulo() + " · T" + episodio.getTemporada() + ":E" + episodio.getNumero()));
        btPlayGrande.setVisibility(View.GONE);
        avisoView.setText(getString(R.string.abrindo));
        avisoView.setVisibility(View.VISIBLE);
        // The source list and attempt counter start over for each episode.
        fontesEpAtual = episodio.getFontesReais();
        tentativaFonteNum = 0;
        // Playback starts from the saved resume position for the episode's URL.
        long inicial = Progresso.INSTANCE.retomar(this, episodio.getUrl());
        iniciarEpisodio(indiceGlobal, inicial);
    }

    /**
     * Episódio em andamento assistido por último; senão o primeiro ainda não visto;
     * senão o primeiro.
     */
    public final int indiceEpisodioRetomar() {
        Serie serie = getSerieAtual();
        List<Episodio> episodios = serie.getEpisodios();

        // Collects every episode that has a positive saved position.
        List<Integer> emAndamento = new ArrayList<Integer>();
        for (int i : CollectionsKt.getIndices(episodios)) {
            String url = episodios.get(i).getUrl();
            if (Progresso.INSTANCE.retomar(this, url) > 0) emAndamento.add(i);
        }

        // Among those, keeps the one with the greatest `quando` value, and a tie keeps the earlier
        // one. Example: episodes 2 and 5 with values 100 and 250 return 5.
        Iterator<Integer> it = emAndamento.iterator();
        Integer ultimoAssistido = null;
        if (it.hasNext()) {
            int melhor = it.next();
            if (it.hasNext()) {
                Long melhorQuando = Progresso.INSTANCE.quando(this, episodios.get(melhor).getUrl());
                while (it.hasNext()) {
                    int candidato = it.next();
                    Long quando = Progresso.INSTANCE.quando(this, episodios.get(candidato).getUrl());
                    if (melhorQuando.compareTo(quando) < 0) {
                        melhor = candidato;
                        melhorQuando = quando;
                    }
                }
            }
            ultimoAssistido = melhor;
        }
        if (ultimoAssistido != null) return ultimoAssistido;

        // With nothing in progress, returns the first episode not marked as seen.
        for (int i : CollectionsKt.getIndices(episodios)) {
            boolean visto = Progresso.INSTANCE.visto(this, episodios.get(i).getUrl());
            if (!visto) return i;
        }
        // When every episode has been seen, falls back to the first one.
        return 0;
    }

    /** Liga/desliga os botões que dependem da série carregada. */
    public final void habilitarControles(boolean ativar) {
        // This flag gates `tocarEpisodio`, `abrirTelaCheia`, `onResume` and
        // `onConfigurationChanged`.
        playerHabilitado = ativar;
        List<View> controles = CollectionsKt.listOf(new View[]{btPlayGrande, btAssistir, btTemporada, findViewById(R.id.btLista), findViewById(R.id.btTelaCheia)});
        for (View botao : controles) botao.setEnabled(ativar);
    }

    // ---------- Dimensões (dp) e limites das grades ----------

    private static final int CARD_PARECIDO_DP = 130;
    /**
     * The similar-titles grid keeps at least 3 columns even on narrow screens.
     */
    private static final int MIN_PARECIDOS = 3;
    /**
     * Nominal card width used to derive the episode column count.
     */
    private static final int CARD_EPISODIO_DP = 66;
    private static final int MIN_COLUNAS_EP = 4;
    private static final int MAX_COLUNAS_EP = 12;
    /**
     * Subtracted from the screen width only when sizing the episode grid.
     */
    private static final int PADDING_RV_DP = 32;
}
