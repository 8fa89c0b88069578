/*
 * Suspend block for the sports screen. It fetches events through Api.buscarEventos and sorts them
 * by startTimestamp. It then fills the activity's full list, the category tabs and the event
 * adapter. On an empty result it only changes the notice text.
 */
package unnamed

import android.view.View
import com.selritra.tv.EsportesActivity
import com.selritra.tv.data.Api
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Carrega os jogos de /v1/jogos em ordem de início e monta as abas de categoria. */
class LoadEventsCoroutine(private val activity: EsportesActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val eventos = Api.buscarEventos(activity).sortedBy { it.startTimestamp }
        if (eventos.isEmpty()) {
            activity.aviso.text = "Nenhum jogo disponível agora."
            return
        }
        activity.aviso.visibility = View.GONE
        activity.items = eventos
        // The tabs start with cat_todos and then list each category once, in the order of its
        // earliest event.
        activity.catAdapter.submit(listOf(activity.getString(R.string.cat_todos)) + eventos.map { it.category }.distinct())
        activity.adapter.items = eventos
        activity.adapter.notifyDataSetChanged()
    }
}
