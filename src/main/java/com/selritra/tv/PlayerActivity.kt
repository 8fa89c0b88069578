/*
 * Plays one TV channel full-screen from a list of embed URLs, with an on-screen info bar (OSD), a
 * slide-in channel drawer, D-pad keys and, on large screens, touch gestures. The first channel
 * comes from intent extras; playChannel later swaps channelId, channelName, programName and
 * embedUrls, and then restarts at embed 0. Every start goes through playEmbed: it cancels the
 * previous load, releases the current player and resolves the URL in a coroutine, which then
 * attaches a web player, shows a notice, or builds an ExoPlayer watched by the reconnector. onStop
 * releases everything and onStart rebuilds playback when no player is held. One main-thread
 * handler runs both auto-hide timers, for the drawer and for the OSD.
 */
package com.selritra.tv

import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.Canal
import com.selritra.tv.data.ListaCanais
import com.selritra.tv.data.Prefs
import com.selritra.tv.mobile.R
import com.selritra.tv.player.GestosPlayer
import com.selritra.tv.player.Religador
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.CategoryTabAdapter
import unnamed.ChannelPanelAdapter
import unnamed.PlayerTabClickListener

class PlayerActivity : ComponentActivity() {

    private lateinit var playerView: PlayerView
    private lateinit var osdView: View
    private lateinit var osdChannel: TextView
    private lateinit var osdProgram: TextView
    private lateinit var osdServer: TextView
    private lateinit var noticeText: TextView
    // Gaveta de canais.
    private lateinit var panelView: View
    lateinit var channelListView: RecyclerView
    lateinit var tabsView: RecyclerView
    lateinit var panelTitle: TextView
    private lateinit var channelAdapter: ChannelPanelAdapter
    lateinit var tabAdapter: CategoryTabAdapter
    /**
     * Id of the channel now playing; it marks the drawer row, finds the channel number and is the
     * target of Menu/Y favoriting, and stays null when the intent has no "canal_id".
     */
    private var channelId: String? = null
    private var channelName: String = ""
    private var programName: String = ""
    /**
     * Alternative servers for the same channel; currentIndex picks one, and left/right cycle
     * through them.
     */
    private var embedUrls: List<String> = emptyList()
    // Categoria selecionada no painel.
    @JvmField var currentTab: String = ""
    /**
     * Index into embedUrls of the server being played; the reconnector replays this same index.
     */
    private var currentIndex = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set only on the ExoPlayer path; the web player is held by playerView alone, so null here
     * does not mean nothing is playing.
     */
    private var player: ExoPlayer? = null
    // Carga do embed em andamento.
    private var loadJob: Job? = null

    // Aparelho de toque: gaveta mais larga, tela cheia em paisagem e gestos no player.
    val isTablet by lazy {
        (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    // Fecha a gaveta após um tempo sem navegação.
    private val hidePanelTask = Runnable { hidePanel() }

    // Gestos do player em aparelhos de toque.
    private var gestures: GestosPlayer? = null

    // Religa o vídeo quando ele trava.
    private val reconnector = Religador({ playEmbed(currentIndex, false) }, { player?.playWhenReady = false })

    // Botões de aba do topo da gaveta.
    companion object {
        // Used by dispatchKeyEvent both to tell whether focus is on a top tab and to find the
        // selected tab to return focus to.
        @JvmField val tabButtonIds = intArrayOf(
            R.id.btPainelLista, R.id.btPainelFavoritos, R.id.btPainelRecentes, R.id.btPainelCategorias
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.player)
        osdView = findViewById(R.id.osd)
        osdChannel = findViewById(R.id.osdCanal)
        osdProgram = findViewById(R.id.osdPrograma)
        osdServer = findViewById(R.id.osdServidor)
        noticeText = findViewById(R.id.aviso)

        channelName = intent.getStringExtra("nome") ?: ""
        programName = intent.getStringExtra("programa") ?: ""
        embedUrls = intent.getStringArrayListExtra("embeds") ?: emptyList()
        // Os provedores são lidos, mas o OSD mostra só o número do servidor.
        intent.getStringArrayListExtra("provedores")
        channelId = intent.getStringExtra("canal_id")
        osdChannel.text = buildChannelTitle()
        osdProgram.text = programName

        // A gaveta abre na aba em que o usuário estava na Lista.
        currentTab = ListaCanais.aba
        panelView = findViewById(R.id.painelCanais)
        channelListView = findViewById(R.id.listaPainel)
        tabsView = findViewById(R.id.abasPainel)
        panelTitle = findViewById(R.id.tituloPainel)
        // Largura da gaveta conforme a tela, limitada entre 300dp e 560dp.
        val larguraDp = (resources.configuration.screenWidthDp * 0.44f).coerceIn(300f, 560f)
        panelView.layoutParams.width = (larguraDp * resources.displayMetrics.density).toInt()
        // Callbacks in order: toggle favorite and redraw that row, play the channel, and restart
        // the drawer's auto-hide timer on interaction.
        channelAdapter = ChannelPanelAdapter(
            { canal ->
                Toast.makeText(this, getString(
                    if (Prefs.alternarFavorito(this, canal.id)) R.string.favoritado else R.string.desfavoritado,
                    canal.name
                ), Toast.LENGTH_SHORT).show()
                channelAdapter.refreshChannel(canal.id)
            },
            { canal -> playChannel(canal) },
            { resetHideTimer() },
            isTablet
        )
        channelListView.layoutManager = LinearLayoutManager(this)
        channelListView.adapter = channelAdapter
        // Sem animação nas trocas de dados.
        channelListView.itemAnimator = null
        tabAdapter = CategoryTabAdapter(R.layout.item_categoria_gaveta) { cat -> showPanelCategory(cat) }
        tabsView.layoutManager = LinearLayoutManager(this)
        tabsView.adapter = tabAdapter

        // Abas do topo: navegação principal dentro da mesma gaveta.
        findViewById<View>(R.id.btPainelLista).setOnClickListener {
            showPanelCategory(getString(R.string.cat_todos))
        }
        findViewById<View>(R.id.btPainelFavoritos).setOnClickListener {
            showPanelCategory(getString(R.string.cat_favoritos))
        }
        findViewById<View>(R.id.btPainelRecentes).setOnClickListener {
            showPanelCategory(getString(R.string.cat_recentes))
        }
        // The categories button is not a plain category switch; its click is handled by
        // PlayerTabClickListener with this activity and the value 3.
        findViewById<View>(R.id.btPainelCategorias).setOnClickListener(PlayerTabClickListener(this, 3))

        if (isTablet) {
            findViewById<TextView>(R.id.dicaPainel).setText(R.string.dica_painel_toque)
        }

        if (isTablet) {
            // Paisagem em tela cheia, sem barras do sistema; os botões de volume controlam a mídia.
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            volumeControlStream = AudioManager.STREAM_MUSIC
            val ctrl = WindowCompat.getInsetsController(window, window.decorView)
            ctrl.hide(WindowInsetsCompat.Type.systemBars())
            ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            val indicador = findViewById<TextView>(R.id.gestoIndicador)
            // Gestures are given two live checks: whether the player controller is not fully
            // shown, and whether the OSD or the drawer is on screen.
            val gestos = GestosPlayer(
                this, indicador, { !playerView.isControllerFullyVisible },
                { osdView.visibility == View.VISIBLE || panelView.visibility == View.VISIBLE }
            )
            gestos.ligar(playerView)
            gestures = gestos
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both pending auto-hide runnables so they cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null)
        gestures?.soltar()
        reconnector.zerar()
    }

    override fun onStart() {
        super.onStart()
        // After onStop released the player this is null again, so returning to the activity
        // replays the last embed with a fresh reconnector.
        if (player == null) playEmbed(currentIndex, true)
    }

    override fun onStop() {
        super.onStop()
        reconnector.zerar()
        // Cancelling the load first keeps a coroutine that finishes late from attaching a player
        // after release.
        loadJob?.cancel()
        releasePlayer()
    }

    /**
     * The view is detached before the player is released. The web player is held by the view
     * alone (`player` stays null for it), so it is taken from the view.
     */
    private fun releasePlayer() {
        // When an ExoPlayer is held, the view holds that same player, so it is released once,
        // through the field.
        val webPlayer = if (player == null) playerView.player else null
        playerView.player = null
        webPlayer?.release()
        player?.release()
        player = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the drawer is open its keys are handled in dispatchKeyEvent, so this only defers
        // to the default handling.
        if (isPanelVisible()) return super.onKeyDown(keyCode, event)
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // OK abre a gaveta; sem canais visíveis, só mostra o OSD.
                if (ListaCanais.visiveis.isEmpty()) showOsd() else { osdView.visibility = View.GONE; openPanel() }
                true
            }
            // switchChannel returns false only when there are no channels at all; the key then
            // gets default handling.
            KeyEvent.KEYCODE_DPAD_UP -> { if (switchChannel(-1)) true else super.onKeyDown(keyCode, event) }
            KeyEvent.KEYCODE_DPAD_DOWN -> { if (switchChannel(1)) true else super.onKeyDown(keyCode, event) }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (embedUrls.size > 1) {
                    val prev = currentIndex - 1
                    // Wraps backwards; with 3 servers and currentIndex 0, it plays index 2.
                    playEmbed(if (prev < 0) embedUrls.size - 1 else prev, true); true
                } else super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Wraps forwards; with 3 servers and currentIndex 2, (2 + 1) % 3 plays index 0.
                if (embedUrls.size > 1) { playEmbed((currentIndex + 1) % embedUrls.size, true); true }
                else super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BUTTON_Y -> {
                // Favorita o canal que está passando.
                val id = channelId
                // With no channel id there is nothing to favorite, but the key is still consumed.
                if (id != null) {
                    Toast.makeText(this, getString(
                        if (Prefs.alternarFavorito(this, id)) R.string.favoritado else R.string.desfavoritado,
                        channelName
                    ), Toast.LENGTH_SHORT).show()
                    // The drawer is closed whenever this branch runs, so this refresh does not
                    // happen here; open-drawer favoriting goes through dispatchKeyEvent.
                    if (isPanelVisible()) channelAdapter.refreshChannel(id)
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Teclas com a gaveta aberta: Voltar fecha (ou volta das categorias), Menu/Y favorita o canal
    // focado, esquerda/direita alternam o foco entre as abas e a lista.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // This runs before focused views and onKeyDown see the key, which lets the drawer take
        // over navigation.
        if (!isPanelVisible()) return super.dispatchKeyEvent(event)
        // Navegar no painel renova o auto-hide.
        resetHideTimer()
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Acts on key release but consumes both press and release, so Back never reaches
                // the default handling that would close the activity.
                if (event.action == KeyEvent.ACTION_UP) {
                    // A visible category list means the user is choosing a category; Back returns
                    // to the channel list of currentTab instead of closing.
                    if (tabsView.visibility == View.VISIBLE) showPanelCategory(currentTab)
                    else hidePanel()
                }
                return true
            }
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BUTTON_Y -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    // The focused row is mapped to its adapter position; getOrNull returns null
                    // for an unknown position, so nothing is toggled.
                    val canal = channelListView.focusedChild?.let {
                        channelAdapter.items.getOrNull(channelListView.getChildAdapterPosition(it))
                    }
                    if (canal != null) {
                        Toast.makeText(this, getString(
                            if (Prefs.alternarFavorito(this, canal.id)) R.string.favoritado else R.string.desfavoritado,
                            canal.name
                        ), Toast.LENGTH_SHORT).show()
                        channelAdapter.refreshChannel(canal.id)
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Da lista (ou das categorias) volta para a aba selecionada no topo.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Focus outside both lists, such as on a top tab, gets normal left movement.
                    if (channelListView.focusedChild == null && tabsView.focusedChild == null) {
                        return super.dispatchKeyEvent(event)
                    }
                    // Falls back to the Lista tab when no tab is marked selected.
                    val ativa = tabButtonIds.firstOrNull { id -> findViewById<View>(id).isSelected } ?: R.id.btPainelLista
                    findViewById<View>(ativa).requestFocus()
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val foco = currentFocus
                    if (foco != null && tabButtonIds.indexOf(foco.id) >= 0) {
                        // Das abas do topo, desce para a linha atual da lista visível.
                        val destino = if (tabsView.visibility == View.VISIBLE) tabsView else channelListView
                        // On the channel list it aims at the playing channel; a negative position
                        // from positionOf is clamped to row 0.
                        val posição = if (destino === tabsView) tabAdapter.selectedPosition
                            else channelId?.let { channelAdapter.positionOf(it).coerceAtLeast(0) } ?: 0
                        // The target row may not be laid out yet; the first attached child is used
                        // instead.
                        val linha = destino.findViewHolderForAdapterPosition(posição)?.itemView ?: destino.getChildAt(0)
                        linha?.requestFocus()
                        return true
                    }
                    // Da lista, a direita fecha a gaveta.
                    if (channelListView.focusedChild != null || tabsView.focusedChild != null) {
                        hidePanel()
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun resetHideTimer() {
        handler.removeCallbacks(hidePanelTask)
        // Touch devices get 15 seconds before the drawer closes, D-pad devices 10 seconds.
        handler.postDelayed(hidePanelTask, if (isTablet) 15_000L else 10_000L)
    }

    private fun isPanelVisible() = panelView.visibility == View.VISIBLE

    private fun openPanel() {
        // With no visible channels the drawer would be empty, so only the OSD is shown.
        if (ListaCanais.visiveis.isEmpty()) {
            showOsd()
            return
        }
        panelView.visibility = View.VISIBLE
        showPanelCategory(currentTab)
    }

    private fun hidePanel() {
        handler.removeCallbacks(hidePanelTask)
        panelView.visibility = View.GONE
    }

    // Mostra na gaveta os canais da categoria e marca a aba correspondente.
    fun showPanelCategory(aba: String) {
        currentTab = aba
        tabsView.visibility = View.GONE
        channelListView.visibility = View.VISIBLE
        val canais = ListaCanais.daAba(this, aba)
        channelAdapter.marcado = channelId
        channelAdapter.items = canais
        channelAdapter.notifyDataSetChanged()
        // The "all" tab, or an empty tab name, gets the plain title with the count; any other tab
        // also shows its title from ListaCanais.
        panelTitle.text = if (aba == getString(R.string.cat_todos) || aba.isEmpty()) {
            getString(R.string.painel_titulo_todos, canais.size)
        } else {
            getString(R.string.painel_titulo, ListaCanais.titulo(this, aba), canais.size)
        }
        // Favorites and recents match their own buttons, "all" or empty matches Lista, and any
        // other name counts as a category.
        val abaSelecionada = when {
            aba == getString(R.string.cat_favoritos) -> R.id.btPainelFavoritos
            aba == getString(R.string.cat_recentes) -> R.id.btPainelRecentes
            aba == getString(R.string.cat_todos) || aba.isEmpty() -> R.id.btPainelLista
            else -> R.id.btPainelCategorias
        }
        tabButtonIds.forEach { id -> findViewById<View>(id).isSelected = id == abaSelecionada }
        val idx = channelId?.let { channelAdapter.positionOf(it).coerceAtLeast(0) } ?: 0
        // Põe a linha do canal atual a ~1/3 do topo.
        val lm = channelListView.layoutManager as LinearLayoutManager
        // Puts the current row about a third of the way down; for example, a list 900px tall gets
        // a 300px offset.
        lm.scrollToPositionWithOffset(idx, channelListView.height / 3)
        // No modo D-pad, leva o foco à linha do canal atual depois do layout.
        if (!isTablet) channelListView.post { channelListView.findViewHolderForAdapterPosition(idx)?.itemView?.requestFocus() }
        resetHideTimer()
    }

    private fun playChannel(canal: Canal) {
        hidePanel()
        // The same channel with a live ExoPlayer only shows the OSD; with a web player the field
        // is null, so the channel reloads.
        if (canal.id == channelId && player != null) {
            showOsd()
            return
        }
        channelId = canal.id
        channelName = canal.name
        // Takes the title of the current EPG entry, if any; otherwise the program line is blank.
        programName = canal.epg?.agora()?.title ?: ""
        embedUrls = canal.embeds.map { it.embedUrl }
        canal.embeds.map { it.provider }
        osdChannel.text = buildChannelTitle()
        osdProgram.text = programName
        // Records the channel as watched before playback starts.
        Prefs.marcarAssistido(this, canal.id)
        playEmbed(0, true)
    }

    // Segue a lista da aba atual; se ela estiver vazia, usa todos os canais visíveis.
    private fun switchChannel(direction: Int): Boolean {
        // Uses the list the user last browsed, so up and down follow the drawer's order.
        val tab = ListaCanais.daAba(this, currentTab).ifEmpty { ListaCanais.visiveis }
        if (tab.isEmpty()) return false
        val currentPos = tab.indexOfFirst { it.id == channelId }
        // Wraps both ways; with 5 channels, position 4 plus 1 gives 0, and position 0 minus 1
        // gives 4; a channel not in the list starts at 0.
        val next = (if (currentPos >= 0) currentPos + direction else 0)
            .mod(tab.size).let { if (it < 0) it + tab.size else it }
        playChannel(tab[next])
        return true
    }

    // Número do canal (quando houver) seguido do nome.
    private fun buildChannelTitle(): String {
        // The number comes from the visible list only; a channel not found there, or with a number
        // of 0 or less, gets just its name.
        val numero = ListaCanais.visiveis.firstOrNull { it.id == channelId }?.numero ?: 0
        return if (numero > 0) "$numero   $channelName" else channelName
    }

    private fun showOsd() {
        // The server counter appears only when there is a choice; for example, index 1 of 3 embeds
        // shows "servidor 2/3".
        osdServer.text = if (embedUrls.size > 1) {
            "servidor ${currentIndex + 1}/${embedUrls.size}"
        } else {
            ""
        }
        osdView.visibility = View.VISIBLE
        handler.removeCallbacks(hideOsdTask)
        // Each call restarts the 4-second hide timer rather than adding another one.
        handler.postDelayed(hideOsdTask, 4000)
    }

    private val hideOsdTask = Runnable { osdView.visibility = View.GONE }

    /**
     * resetReconnect is true for user-driven starts and false only for the reconnector's own
     * replays.
     */
    private fun playEmbed(index: Int, resetReconnect: Boolean) {
        if (resetReconnect) reconnector.zerar()
        // An out-of-range index, including any index into an empty embed list, only shows the
        // failure notice; whatever is playing is left untouched.
        if (index !in embedUrls.indices) {
            noticeText.visibility = View.VISIBLE
            noticeText.text = getString(R.string.falha_canal)
            return
        }
        currentIndex = index
        // Cancel, then release, before launching: at most one load runs and one player exists at a
        // time.
        loadJob?.cancel()
        releasePlayer()

        noticeText.visibility = View.VISIBLE
        noticeText.text = getString(R.string.abrindo)
        showOsd()

        loadJob = lifecycleScope.launch {
            val url = embedUrls[index]
            // Runs in lifecycleScope, so the load is also cancelled with the activity; the result
            // picks one of three outcomes.
            val info = playerEmbedVideo(url)
            when {
                info == null -> {
                    noticeText.visibility = View.GONE
                    noticeText.text = ""
                    // The web player is attached only to the view, and releasePlayer later
                    // retrieves it from there.
                    playerView.player = EmbedWebPlayer.create(this@PlayerActivity, url)
                }
                // The notice stays up and no player is attached.
                info.noMax -> {
                    noticeText.visibility = View.VISIBLE
                    noticeText.text = getString(R.string.aviso_max)
                }
                else -> {
                    val p = criarExoPlayer(this@PlayerActivity, info.mediaSource)
                    // Vídeo travado: o religador reabre o embed; se desistir, desliga o play.
                    reconnector.vigiar(p)
                    playerView.player = p
                    player = p
                    noticeText.visibility = View.GONE
                    showOsd()
                }
            }
        }
    }
}
