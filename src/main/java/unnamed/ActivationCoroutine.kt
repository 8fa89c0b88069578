/*
 * Runs the activation call for a typed code and routes on the result. On success it opens the main
 * screen and finishes the activation screen. On failure it shows the returned message in white and
 * unlocks the form.
 */
package unnamed

import android.content.Intent
import com.selritra.tv.AtivacaoActivity
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Crgtv
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun activationCoroutine(activity: AtivacaoActivity, activationCode: String) {
        when (val resultado = Crgtv.ativar(activity, activationCode)) {
            is Crgtv.Resultado.Ok -> {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                // Finishing drops the activation screen, so going back does not return to it.
                activity.finish()
            }
            is Crgtv.Resultado.Falha -> {
                activity.aviso.setTextColor(activity.getColor(R.color.branco))
                activity.aviso.text = resultado.mensagem
                // Clearing the busy flag and re-enabling both buttons lets the user try another
                // code after a failure.
                activity.ocupado = false
                activity.btAtivar.isEnabled = true
                activity.btTeste.isEnabled = true
            }
        }
    }

/** Corrotina que AtivacaoActivity.ativar lança com o código digitado. */
class ActivationCoroutine(
    private val activity: AtivacaoActivity,
    private val activationCode: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activationCoroutine(activity, activationCode)
}
