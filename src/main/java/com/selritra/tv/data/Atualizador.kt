/*
 * Checks a JSON version manifest, offers a newer build in a dialog, downloads its APK into the
 * cache directory and hands it to the system installer. At app start, checarAoAbrir runs
 * verificar, decides whether the update is mandatory, applies the 12-hour throttle and calls
 * oferecer. If the user accepts, baixarEInstalar runs baixar and then instalar. The parts share
 * the OkHttp client from Api and the last-check timestamp kept in Prefs.
 */
package com.selritra.tv.data

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import java.io.File

/**
 * Atualizacao in-app: checa um JSON (versionCode, versionName, url do APK, notas,
 * obrigatoria_abaixo_de), oferece se a versao for maior, baixa o APK pro cache e abre a
 * instalacao.
 */
object Atualizador {

    private const val TAG = "Atualizador"

    data class Versao(
        val versionCode: Int,
        val versionName: String,
        val url: String,
        val notas: String,
        val obrigatoriaAbaixoDe: Int = 0,
    )

    /** Resolve o campo `url` (relativo ou absoluto) contra a base crgtv.
     *  Em branco devolve string vazia. */
    private fun absoluta(context: Context, url: String): String {
        if (url.isBlank()) return ""
        /**
         * Any value starting with "http" (which covers https) counts as absolute and is returned
         * unchanged.
         */
        if (url.startsWith("http")) return url
        /**
         * Trimming the slashes on both sides leaves exactly one slash between base and path,
         * however either side is written.
         */
        return Prefs.crgtvBase(context).trimEnd('/') + "/" + url.trimStart('/')
    }

    // intervalo minimo entre ofertas nao obrigatorias ao abrir o app (12h)
    private const val INTERVALO_MS = 12L * 60 * 60 * 1000

    /**
     * This is a getter, so the shared client is read from Api on every access.
     */
    private val http get() = com.selritra.tv.data.Api.http

    /** versionCode instalado. */
    fun versaoInstalada(context: Context): Int = try {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // On API 28+ the long code is truncated to Int; older devices use the deprecated field.
        // Any failure gives 0, so any positive remote versionCode counts as newer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            pi.longVersionCode.toInt() else @Suppress("DEPRECATION") pi.versionCode
    } catch (_: Throwable) { 0 }

    /** versionName instalado, pra mostrar na tela. */
    fun nomeInstalado(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
    } catch (_: Throwable) { "?" }

    /** true se essa versao e obrigatoria (versao instalada abaixo do piso dela). */
    fun obrigatoria(context: Context, v: Versao): Boolean =
        v.obrigatoriaAbaixoDe > 0 && versaoInstalada(context) < v.obrigatoriaAbaixoDe

    /** Faz a checagem. Devolve a versao nova se houver, ou null (atualizado / erro). */
    suspend fun verificar(context: Context): Versao? = withContext(Dispatchers.IO) {
        // url do JSON de versao
        val url = Prefs.urlAtualizacao(context)
        // A blank manifest URL returns null without any request.
        if (url.isBlank()) return@withContext null
        try {
            val resp = http.newCall(
                Request.Builder().url(url).addHeader("Accept", "application/json").build()
            ).execute()
            resp.use {
                // A non-2xx response is treated the same as "no update".
                if (!it.isSuccessful) return@withContext null
                // A malformed body throws here, and the catch below turns that into null.
                val json = JSONObject(it.body.string())
                val v = Versao(
                    versionCode = json.optInt("versionCode", 0),
                    versionName = json.optString("versionName", "?"),
                    url = absoluta(context, json.optString("url", "")),
                    notas = json.optString("notas", ""),
                    obrigatoriaAbaixoDe = json.optInt("obrigatoria_abaixo_de", 0),
                )
                // The update must be strictly newer and have a resolved URL. A manifest without
                // versionCode defaults to 0 and is never offered.
                if (v.versionCode > versaoInstalada(context) && v.url.isNotBlank()) v else null
            }
        } catch (e: Exception) {
            Log.e(TAG, "falha ao verificar atualizacao", e)
            null
        }
    }

    /** Ao abrir o app: se houver versao nova, oferece. As nao obrigatorias so sao
     *  oferecidas de novo depois de INTERVALO_MS. */
    suspend fun checarAoAbrir(activity: ComponentActivity) {
        val v = verificar(activity) ?: return
        val mandatoria = obrigatoria(activity, v)
        // Elapsed time since the last recorded offer. For example, a last offer 5h ago gives 5h <
        // 12h, so an optional update returns here without touching the timestamp.
        val antes = System.currentTimeMillis() - Prefs.ultimaChecagemUpdate(activity)
        // Mandatory updates skip the throttle and are offered on every open.
        if (!mandatoria && antes < INTERVALO_MS) return
        // The timestamp is saved before the dialog appears, so a dismissed offer still starts the
        // 12-hour wait.
        Prefs.marcarChecagemUpdate(activity)
        // The check ran on the IO dispatcher, so the activity may have closed in the meantime;
        // showing a dialog then is skipped.
        if (activity.isFinishing) return
        oferecer(activity, v, mandatoria)
    }

    private fun oferecer(activity: ComponentActivity, v: Versao, mandatoria: Boolean) {
        val msg = buildString {
            append("Versao ${v.versionName} disponivel.")
            if (v.notas.isNotBlank()) append("\n\n").append(v.notas)
            if (mandatoria) append("\n\nEsta atualizacao e obrigatoria para continuar usando.")
        }
        // When the update is mandatory, the dialog cannot be cancelled with back or an outside
        // tap.
        val builder = AlertDialog.Builder(activity)
            .setTitle("Atualizacao disponivel")
            .setMessage(msg)
            .setCancelable(!mandatoria)
            .setPositiveButton("Atualizar") { _, _ -> baixarEInstalar(activity, v) }
        // The mandatory "Sair" button closes every activity in the task.
        if (mandatoria) builder.setNegativeButton("Sair") { _, _ -> activity.finishAffinity() }
        else builder.setNegativeButton("Agora nao", null)
        try {
            // show() can throw if the activity window is already gone; that failure is only
            // logged.
            builder.show()
        } catch (e: Throwable) {
            Log.w(TAG, "nao deu pra mostrar: ${e.message}")
        }
    }

    /** Baixa o APK (em segundo plano) e dispara a instalacao. */
    private fun baixarEInstalar(activity: ComponentActivity, v: Versao) {
        Toast.makeText(activity, "Baixando atualizacao...", Toast.LENGTH_LONG).show()
        // The download runs in the activity's lifecycleScope and is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            val arquivo = baixar(activity, v)
            if (arquivo == null) {
                Toast.makeText(activity, "Nao consegui baixar. Tente de novo.", Toast.LENGTH_LONG).show()
                return@launch
            }
            instalar(activity, arquivo)
        }
    }

    suspend fun baixar(context: Context, v: Versao): File? = withContext(Dispatchers.IO) {
        try {
            // The file name includes versionCode, and any earlier file for that version is removed
            // before writing.
            val destino = File(context.cacheDir, "update-${v.versionCode}.apk")
            if (destino.exists()) destino.delete()
            http.newCall(Request.Builder().url(v.url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                destino.outputStream().use { out ->
                    val ins = resp.body.source().inputStream()
                    // The body is copied in 8 KiB chunks until read returns -1.
                    val buf = ByteArray(8 * 1024)
                    while (true) {
                        val n = ins.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                    }
                }
            }
            // An empty file counts as a failed download.
            if (destino.length() > 0) destino else null
        } catch (e: Exception) {
            Log.e(TAG, "falha ao baixar APK", e)
            null
        }
    }

    fun instalar(context: Context, arquivo: File) {
        val authority = context.packageName + ".fileprovider"
        // getUriForFile needs a FileProvider registered under this authority with a path covering
        // cacheDir; otherwise it throws.
        val uri = FileProvider.getUriForFile(context, authority, arquivo)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI. NEW_TASK is needed when the
            // context is not an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
