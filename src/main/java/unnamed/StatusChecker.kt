/*
 * Checks the licence status when the main screen opens and acts on it. An expired status that
 * arrives while the activity is not finishing opens the activation screen and closes this one. Any
 * other non-null status goes to aplicarStatus, which shows the panel notice at most once per
 * notice id. A null status does nothing.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import com.selritra.tv.AtivacaoActivity
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Prefs
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun verificarStatus(activity: MainActivity) {
        val info = Crgtv.status(activity)
        if (info != null && info.vencido && !activity.isFinishing) {
            // vencido: vai para a tela de ativação
            activity.startActivity(
                Intent(activity, AtivacaoActivity::class.java)
                    .putExtra("vencido", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            activity.finish()
        } else if (info != null) {
            aplicarStatus(activity, info)
        }
}

/** Checagem da licença que MainActivity lança ao abrir. */
class StatusChecker(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = verificarStatus(activity)
}

/** Aviso do painel ([Crgtv.Status.aviso]): mostrado uma vez por [Crgtv.Status.avisoId]. */
fun aplicarStatus(activity: MainActivity, info: Crgtv.Status) {
    // A blank notice, or an id equal to the stored one, returns early. The id is stored before the
    // dialog is shown, so the notice is not repeated even if the dialog is dismissed.
    if (info.aviso.isBlank() || info.avisoId == Prefs.avisoVisto(activity)) return
    Prefs.marcarAvisoVisto(activity, info.avisoId)
    AlertDialog.Builder(activity).setMessage(info.aviso).setPositiveButton("OK", null).show()
}
