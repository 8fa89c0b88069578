package unnamed

import android.content.Intent
import com.selritra.tv.AtivacaoActivity
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Crgtv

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
