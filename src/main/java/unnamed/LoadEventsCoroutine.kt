package unnamed

import android.view.View
import com.selritra.tv.EsportesActivity
import com.selritra.tv.data.Api
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Carrega os jogos de /v1/jogos em ordem de início e monta as abas de categoria. */
class LoadEventsCoroutine(private val a: EsportesActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val eventos = Api.buscarEventos(a).sortedBy { it.startTimestamp }
        if (eventos.isEmpty()) {
            a.aviso.text = "Nenhum jogo disponível agora."
            return
        }
        a.aviso.visibility = View.GONE
        a.items = eventos
        a.catAdapter.submit(listOf(a.getString(R.string.cat_todos)) + eventos.map { it.category }.distinct())
        a.adapter.items = eventos
        a.adapter.notifyDataSetChanged()
    }
}
