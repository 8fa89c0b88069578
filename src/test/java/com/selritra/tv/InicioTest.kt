/*
 * Robolectric tests of first launch and of the activation screen. With no pass stored, the
 * launcher activity closes itself and starts AtivacaoActivity. That screen checks the typed code
 * on the device before sending it to a Painel test server, which is started only by the test that
 * needs it and stopped in the After hook. A TV configuration adds an on-screen keyboard, and an
 * intent extra switches the screen into expired-plan mode, where back is refused.
 */
package com.selritra.tv

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selritra.tv.mobile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import painel.Painel

/** The start (launcher without a pass) and the activation screen. */
@RunWith(RobolectricTestRunner::class)
class InicioTest {
    @get:Rule val pasta = TemporaryFolder()
    /**
     * Nullable because only the code-submission test starts a server; the other tests leave it
     * null, so parar does nothing for them.
     */
    private var painel: Painel? = null

    @After
    fun parar() {
        painel?.parar()
    }

    @Test
    fun semPasseOLauncherAbreAAtivacaoEOAppPreparaAsImagens() {
        val app = Apoio.ctx()
        // The package's launch intent is used so MainActivity starts as the home screen would
        // start it, not by class name.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        // No pass is stored in this test, so MainActivity finishes at once, and the activity it
        // starts is the activation screen.
        assertTrue(main.get().isFinishing)
        assertEquals(AtivacaoActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        assertTrue(Glide.isInitialized())
    }

    @Test
    fun codigoCurtoNaoEnviaECodigoCompletoMostraARecusaDoServidor() {
        painel = Apoio.painel(pasta.root.toPath())
        val a = Robolectric.buildActivity(AtivacaoActivity::class.java).setup().get()
        val campo = a.findViewById<EditText>(R.id.campoCodigo)
        val aviso = a.findViewById<TextView>(R.id.avisoAtivacao)
        val botao = a.findViewById<Button>(R.id.btAtivar)
        // Under the default qualifiers (no television), the test button stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btTeste).visibility)
        // Four characters plus surrounding spaces are too short: the screen answers with a local
        // message and ocupado stays false.
        campo.setText(" ab12 ")
        botao.performClick()
        assertEquals("Digite o código completo.", aviso.text.toString())
        assertFalse(a.ocupado)
        // Spaces are ignored and the full code goes to the Painel server, which refuses it. After
        // the reply, the button must be enabled again and ocupado cleared.
        campo.setText("crg 3f75 12b6")
        botao.performClick()
        Apoio.esperar { aviso.text.toString() == "Este servidor não ativa aparelhos." }
        assertTrue(botao.isEnabled)
        assertFalse(a.ocupado)
    }

    @Test
    @Config(qualifiers = "television-notouch")
    fun naTvOTecladoEmTelaDigitaNoCampo() {
        val a = Robolectric.buildActivity(AtivacaoActivity::class.java).setup().get()
        val teclado = a.findViewById<RecyclerView>(R.id.tecladoAtivacao)
        assertEquals(View.VISIBLE, teclado.visibility)
        // The RecyclerView creates its key views only after a measure and layout pass; 1300x600 is
        // large enough to hold every key.
        teclado.measure(0, 0)
        teclado.layout(0, 0, 1300, 600)
        fun tecla(texto: String) = (0 until teclado.childCount).map { teclado.getChildAt(it) as TextView }
            .first { it.text.toString() == texto }.performClick()
        // Worked trace: C, R, G, 7 gives "CRG7"; backspace removes only the last character,
        // leaving "CRG"; 8 then gives "CRG8".
        listOf("C", "R", "G", "7", "⌫", "8").forEach { tecla(it) }
        assertEquals("CRG8", a.findViewById<EditText>(R.id.campoCodigo).text.toString())
        // Unlike backspace, the clear key empties the whole field.
        tecla("✕")
        assertEquals("", a.findViewById<EditText>(R.id.campoCodigo).text.toString())
    }

    @Test
    fun planoVencidoPedeCodigoNovoEVoltarSoAvisa() {
        // The vencido extra switches the title and button to the expired-plan texts.
        val intent = Intent(Apoio.ctx(), AtivacaoActivity::class.java).putExtra("vencido", true)
        val a = Robolectric.buildActivity(AtivacaoActivity::class.java, intent).setup().get()
        assertEquals("Plano vencido", a.findViewById<TextView>(R.id.tituloAtivacao).text.toString())
        assertEquals("Renovar", a.findViewById<Button>(R.id.btAtivar).text.toString())
        // On the expired screen, back does not close the activity; it shows a toast that starts
        // with the expiry message.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Seu plano venceu."))
    }
}
