package unnamed

import android.app.AlertDialog
import android.content.Intent
import com.selritra.tv.AtivacaoActivity
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Prefs
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun verificarStatus(a: MainActivity) {
        val info = Crgtv.status(a)
        // A null status changes nothing. An expired one opens activation unless this screen is
        // already finishing.
        if (info != null && info.vencido && !a.isFinishing) {
            // vencido: vai para a tela de ativação
            a.startActivity(
                Intent(a, AtivacaoActivity::class.java)
                    .putExtra("vencido", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            a.finish()
        } else if (info != null) {
            aplicarStatus(a, info)
        }
}

/** Checagem da licença que MainActivity lança ao abrir. */
class StatusChecker(private val a: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = verificarStatus(a)
}

/** Aviso do painel ([Crgtv.Status.aviso]): mostrado uma vez por [Crgtv.Status.avisoId]. */
fun aplicarStatus(a: MainActivity, info: Crgtv.Status) {
    if (info.aviso.isBlank() || info.avisoId == Prefs.avisoVisto(a)) return
    Prefs.marcarAvisoVisto(a, info.avisoId)
    AlertDialog.Builder(a).setMessage(info.aviso).setPositiveButton("OK", null).show()
}
