/*
 * Robolectric tests for the settings screen, the update offer shown when the catalogue opens, and
 * the channel scan screen. Each test starts a Painel on a temporary folder and points the app at
 * it. It then writes JSON or files into that folder to shape what the app downloads. Checks after
 * background work go through Apoio.esperar, which runs the main looper until the condition holds.
 */
package com.selritra.tv

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selritra.tv.data.Atualizador
import com.selritra.tv.data.Disponibilidade
import com.selritra.tv.data.Prefs
import com.selritra.tv.mobile.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import painel.Painel

/** Settings (ConfigActivity), the update offer on open and the channel diagnostic (ScanActivity). */
@RunWith(RobolectricTestRunner::class)
class AjustesTest {
    /**
     * TemporaryFolder gives each test a fresh folder, deleted afterwards, so files written by one
     * test don't reach the next.
     */
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel
    private val ctx = Apoio.ctx()

    @Before
    fun dados() {
        // Runs before any activity is built, because Apoio.painel also saves the server's base
        // address into the app's preferences.
        painel = Apoio.painel(pasta.root.toPath())
    }

    @After
    fun parar() = painel.parar()

    /**
     * setup() drives the activity through create, start and resume, so its views are bound when
     * returned.
     */
    private fun abrir() = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()

    private fun texto(a: ConfigActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Writes version.json with the given versionCode. extra is spliced in before the closing brace
     * to add fields, and Apoio.escrever turns the single quotes into double quotes.
     */
    private fun versao(codigo: Int, extra: String = "") = Apoio.escrever(pasta.root.toPath(), "app/mobile/version.json",
        "{'versionCode':$codigo,'versionName':'2.0','url':'app/mobile/nova.apk'$extra}")

    @Test
    fun mostraEnderecosVersaoAparelhoEPlano() {
        var a = abrir()
        assertEquals(painel.base(), a.campoServidor.text.toString())
        assertEquals(painel.base() + "/app/mobile/version.json", a.campoUpdate.text.toString())
        // The build under test reports versionCode 1, shown beside the device type label.
        assertEquals("Versão 1.0 (1)\nAparelho: Celular", texto(a, R.id.versao))
        assertEquals("Nao ativado neste aparelho.", texto(a, R.id.planoInfo))
        assertEquals(View.GONE, a.findViewById<View>(R.id.blocoFeedback).visibility)
        // After saving an activation and a support number, the activity is rebuilt so the new
        // screen reads them when created.
        Prefs.salvarAtivacao(ctx, "p", 0, "Mensal", "2030-05-06", 12, "CRG-AAAA-BBBB")
        Prefs.salvarWhatsappSuporte(ctx, "5511987654321")
        a = abrir()
        // The plan block shows the expiry reformatted day first and the support digits grouped as
        // area code and number; the feedback block and its QR image then appear.
        assertEquals("Plano: Mensal\nVence em: 06/05/2030\nFaltam 12 dia(s)\nCodigo usado: CRG-AAAA-BBBB\n" +
            "Suporte (WhatsApp): (11) 98765-4321", texto(a, R.id.planoInfo))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.blocoFeedback).visibility)
        assertNotNull(a.findViewById<ImageView>(R.id.qrSuporte).drawable)
    }

    @Test
    fun toquesLiberamOSuporteESalvarValidaOsEnderecos() {
        val a = abrir()
        assertEquals(View.GONE, a.blocoSuporte.visibility)
        // Six taps on the version line leave the save button hidden and the seventh reveals it, so
        // the unlock threshold is exactly seven taps.
        repeat(6) { a.findViewById<View>(R.id.versao).performClick() }
        assertEquals(View.GONE, a.btSalvar.visibility)
        a.findViewById<View>(R.id.versao).performClick()
        assertEquals(View.VISIBLE, a.btSalvar.visibility)
        assertEquals("Suporte liberado.", a.status.text.toString())
        // A non-HTTP address is rejected with the invalid-URL message, and the saved base stays
        // the server's address.
        a.campoServidor.setText("ftp://x")
        a.btSalvar.performClick()
        assertEquals(a.getString(R.string.url_invalida), a.status.text.toString())
        assertEquals(painel.base(), Prefs.crgtvBase(ctx))
        // Surrounding spaces and a trailing slash are stripped. An empty update field falls back
        // to the new base plus the version.json path.
        a.campoServidor.setText(" http://novo/ ")
        a.campoUpdate.setText("")
        a.btSalvar.performClick()
        assertEquals("Salvo.", a.status.text.toString())
        assertEquals("http://novo", Prefs.crgtvBase(ctx))
        assertEquals("http://novo/app/mobile/version.json", Prefs.urlAtualizacao(ctx))
    }

    @Test
    fun atualizarProcuraBaixaEPedeAInstalacao() {
        val a = abrir()
        val botao = a.findViewById<View>(R.id.btAtualizar)
        // With no version.json yet, the check finds no update. A newer versionCode without the APK
        // file gives a download failure. Once the APK exists, the screen asks to install.
        botao.performClick()
        Apoio.esperar { a.status.text.toString() == a.getString(R.string.sem_atualizacao) }
        versao(2)
        botao.performClick()
        Apoio.esperar { a.status.text.toString() == a.getString(R.string.falha_download) }
        Apoio.escrever(pasta.root.toPath(), "app/mobile/nova.apk", "APK")
        botao.performClick()
        Apoio.esperar { a.status.text.toString() == a.getString(R.string.toque_instalar) }
        // The install request is an ACTION_VIEW with the APK mime type, and its URI uses the app's
        // FileProvider authority.
        val instalar = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, instalar.action)
        assertEquals("application/vnd.android.package-archive", instalar.type)
        assertEquals("com.selritra.tv.mobile.fileprovider", instalar.data!!.authority)
    }

    @Test
    fun revalidarLimparECanaisOcultos() {
        // Two channels marked bad and a 4096-byte file in the cache directory give the screen a
        // hidden count to show and something to delete.
        Disponibilidade.INSTANCE.marcarRuim(ctx, "c1")
        Disponibilidade.INSTANCE.marcarRuim(ctx, "c2")
        File(ctx.cacheDir, "canais.json").writeText("x".repeat(4096))
        val a = abrir()
        assertEquals("2 canais ocultos por falha.", a.status.text.toString())
        a.findViewById<View>(R.id.btRevalidar).performClick()
        // The revalidation result is asserted without waiting. Clearing the cache runs on the IO
        // dispatcher, so that check needs esperar.
        assertEquals("Canais revalidados (2 liberados).", a.status.text.toString())
        assertEquals(0, Disponibilidade.INSTANCE.quantosRuins(ctx))
        a.findViewById<View>(R.id.btLimpar).performClick()
        Apoio.esperar { a.status.text.startsWith("Cache limpo") }
        // Only the message's shape is checked, since the freed size depends on whatever else sits
        // in the cache directory.
        assertTrue(a.status.text.toString().matches(Regex("Cache limpo: \\d+ KB liberados.")))
        assertFalse(File(ctx.cacheDir, "canais.json").exists())
    }

    @Test
    fun ofertaDeAtualizacaoAoAbrirUmaVezPor12hSalvoObrigatoria() {
        // Version 2 is above the installed 1, and the catalogue is empty. The pass lets the
        // catalogue open past the licence check.
        versao(2)
        Apoio.escrever(pasta.root.toPath(), "catalogo.json", "{'series':[]}")
        Apoio.passe()
        val a = Robolectric.buildActivity(CatalogoActivity::class.java).setup().get()
        Apoio.esperar { ShadowAlertDialog.getLatestAlertDialog() != null }
        val oferta = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(oferta).message.toString().startsWith("Versao 2.0 disponivel."))
        // The offer for a version that is only newer can be cancelled.
        assertTrue(shadowOf(oferta).isCancelable)
        oferta.dismiss()
        ShadowAlertDialog.reset()
        // A second catalogue opened right after the first offer. The sleep and the extra looper
        // pass give any late dialog time to appear before asserting that none did.
        val c = Robolectric.buildActivity(CatalogoActivity::class.java).setup().get()
        Apoio.esperar { (c.feedAdapter.items.single() as unnamed.Notice).text == c.getString(R.string.sem_series) }
        Thread.sleep(200)
        Apoio.esperar { true }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // obrigatoria_abaixo_de 2 puts the installed version 1 below the limit. The offer becomes
        // non-cancellable, and its negative button finishes the activity.
        versao(2, ",'obrigatoria_abaixo_de':2")
        val b = Robolectric.buildActivity(CatalogoActivity::class.java).setup().get()
        Apoio.esperar { ShadowAlertDialog.getLatestAlertDialog() != null }
        val obrigatoria = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(obrigatoria).isCancelable)
        obrigatoria.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Apoio.esperar { b.isFinishing }
        assertEquals(1, Atualizador.versaoInstalada(ctx))
        // The first catalogue is still open from the start of the test and is finished here.
        a.finish()
    }

    @Test
    fun diagnosticoResolveCadaCanal() {
        // Channels a and b have server URLs, c has a server with no url, and d has no server list;
        // the expected tally is 2 OK and 2 failures out of 4.
        Apoio.escrever(pasta.root.toPath(), "canais.json", """[{'id':'a','servidores':[{'url':'{base}/a.m3u8'}]},
            {'id':'b','servidores':[{'url':'{base}/b.m3u8'}]},{'id':'c','servidores':[{}]},{'id':'d'}]""")
        Apoio.passe()
        val a = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // The scan screen's status view has no id, so it is taken as the first child of the
        // content view.
        val status = a.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as TextView }
        Apoio.esperar { status.text.startsWith("Terminou") }
        assertEquals("Terminou.\nOK: 2\nFalha: 2\nTotal: 4", status.text.toString())
    }
}
