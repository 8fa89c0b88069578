/*
 * Runs Crgtv, Api, Catalogo, Pluto, VideoResolver and Atualizador against a local Painel serving
 * JSON files from a temporary folder. Before each test it writes channels, one game, one catalogue
 * entry and an episode map. Tests save a pass with Apoio.passe() where the call needs one, and
 * stop or restart the Painel to show which results fall back to the disk copy. A separate
 * HttpServer answering a fixed status code drives the 401 and 402 paths.
 */
package com.selritra.tv.data

import com.selritra.tv.Apoio
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RobolectricTestRunner
import painel.Painel

/** The data layer's network calls through the painel stand-in, and the error paths they rest on. */
@RunWith(RobolectricTestRunner::class)
class PainelTest {
    @get:Rule val pasta = TemporaryFolder()
    private val ctx = Apoio.ctx()
    private lateinit var dados: Path
    private lateinit var painel: Painel

    @Before
    fun iniciar() {
        dados = pasta.root.toPath()
        // c1 has one server with a provider, a url and a referer; c2 has no servers.
        Apoio.escrever(dados, "canais.json", """[{'id':'c1','nome':'Um','categoria':'Esportes',
            'servidores':[{'provedor':'a','url':'{base}/m/c1.m3u8','referer':'http://r/'}]},{'id':'c2','nome':'Dois','servidores':[]}]""")
        // j1 declares two servers; its second source gives the url in a 'urls' list, together with
        // a mime type.
        Apoio.escrever(dados, "jogos.json", """[{'id':'j1','titulo':'A x B','servidores':2,
            'fontes':[{'url':'{base}/m/j1a.m3u8'},{'urls':['{base}/m/j1b.m3u8'],'mime_type':'application/x-mpegURL'}]}]""")
        Apoio.escrever(dados, "catalogo.json", """{'series':[{'id':'f','titulo':'Filme','tipo':'filme',
            'episodios':[{'titulo':'Filme','url':'crg:v:f','duracao':5400}]}]}""")
        // Episodes are written out of order, number 2 before 1, so the sort in Pluto.episodios
        // shows.
        Apoio.escrever(dados, "episodios.json", """{'crg:s:p1':{'episodios':[{'titulo':'b','temporada':1,'numero':2,'url':'{base}/m/2.mp4'},
            {'titulo':'a','temporada':1,'numero':1,'url':'{base}/m/1.mp4'}]}}""")
        painel = Apoio.painel(dados)
    }

    @After
    fun parar() = painel.parar()

    @Test
    fun ativacaoETesteSaoRecusadosComAMensagemDoServidor() = runBlocking {
        // The Painel refuses activation, and the failure carries the server's key and message.
        val r = Crgtv.ativar(ctx, "crg3f7512b6") as Crgtv.Resultado.Falha
        assertEquals("licenca_indisponivel", r.chave)
        assertEquals("Este servidor não ativa aparelhos.", r.mensagem)
        assertTrue(Crgtv.testeGratis(ctx) is Crgtv.Resultado.Falha)
        // A refused activation or trial leaves no pass saved.
        assertFalse(Prefs.temPasse(ctx))
        Apoio.passe()
        assertNull(Crgtv.status(ctx))
    }

    @Test
    fun canaisEJogosComCacheEmDisco() = runBlocking {
        Apoio.passe()
        // The first fetch goes over the network and leaves a copy on disk.
        assertEquals(listOf("c1", "c2"), Api.buscarCanais(ctx).map { it.id })
        painel.parar()
        // With the Painel stopped, buscarCanais returns empty while canaisDoCache still gives both
        // channels.
        assertTrue(Api.buscarCanais(ctx).isEmpty())
        assertEquals(listOf("Um", "Dois"), Api.canaisDoCache(ctx).map { it.name })
        painel = Apoio.painel(dados)
        // Both of j1's fontes become embeds of the one event.
        assertEquals(2, Api.buscarEventos(ctx).single().embeds.size)
    }

    @Test
    fun catalogoEEpisodiosDaPlutoComRecursoAoDisco() = runBlocking {
        Apoio.passe()
        val serie = Catalogo.carregar(ctx).single()
        assertEquals("Filme", serie.titulo)
        Files.delete(dados.resolve("catalogo.json"))
        // catalogo.json is gone from the Painel, yet the same entry comes back, from the disk
        // copy.
        assertEquals(listOf(serie), Catalogo.carregar(ctx))
        // An entry in Pluto.CATEGORIA whose single episode url is a 'crg:s:' token counts as
        // pending until its episodes are fetched.
        val pluto = Serie("p", "P", "", null, Pluto.CATEGORIA, "", listOf(Episodio("", 1, 1, "crg:s:p1", null)))
        assertTrue(Pluto.pendente(pluto))
        // Fetched episodes come back sorted by number.
        assertEquals(listOf(1, 2), Pluto.episodios(ctx, pluto)!!.map { it.numero })
        painel.parar()
        painel = Apoio.painel(dados)
        assertEquals(serie, Catalogo.carregar(ctx).single())
        Files.delete(dados.resolve("episodios.json"))
        // With episodios.json deleted after a Painel restart, both episodes still come back, so
        // they too fall back to disk.
        assertEquals(2, Pluto.episodios(ctx, pluto)!!.size)
    }

    @Test
    fun linksDeCanalEJogo() = runBlocking {
        Apoio.passe()
        val canal = Crgtv.resolverCanal(ctx, "c1")!!
        // '{base}' in the source url becomes the Painel address, and the referer is kept.
        assertEquals(listOf(painel.base() + "/m/c1.m3u8"), canal.urls)
        assertEquals("http://r/", canal.referer)
        // '#1' picks j1's second source, and its mime type is passed through.
        val jogo = Crgtv.resolverToken(ctx, "crg:jogo:j1#1")!!
        assertEquals("application/x-mpegURL", jogo.mimeType)
        // c2 has no servers, so the result is null; this failure is not flagged as global, unlike
        // the missing-pass case below.
        assertNull(Crgtv.resolverCanal(ctx, "c2"))
        assertFalse(Crgtv.ultimaFalhaFoiGlobal())
        // A token of an unknown kind resolves to null.
        assertNull(Crgtv.resolverToken(ctx, "crg:outro:x"))
    }

    @Test
    fun videoLinkDireto_okRu_mixDrop_eFallback() = runBlocking {
        Apoio.passe()
        // An HTTPS Painel on an ephemeral port, using the test keystore, serves the mixdrop page
        // so the address in it resolves to an https url.
        val https = Painel.iniciarHttps(0, dados, Paths.get("src/test/resources/painel.p12"), "painel123".toCharArray())
        try {
            // The okru page holds this JSON in an HTML-escaped data-options attribute; its nested
            // metadata lists sd then hd.
            val opcoes = """{"flashvars":{"metadata":"{\"videos\":[{\"name\":\"sd\",\"url\":\"http://ok/sd.mp4\"},{\"name\":\"hd\",\"url\":\"http://ok/hd.mp4\"}]}"}}"""
            Apoio.escrever(dados, "ok/1.html", "<div data-options=\"" + opcoes.replace("\"", "&quot;") + "\"></div>")
            // Packed player: word 0 of the table is "MDCore", 1 "wurl", 2 the address.
            Apoio.escrever(dados, "md/1.html", "<script>eval(function(p,a,c,k,e,d){return p}('0.1=\\'2\\'',36,3,'MDCore|wurl|" +
                https.base().removePrefix("https:") + "/m/v.mp4'.split('|')))</script>")
            // Maps each token to its sources: a direct url, an okru page, a mixdrop page, and none
            // at all.
            Apoio.escrever(dados, "videos.json", """{'crg:v:1':[{'url':'{base}/m/v.mp4'}],
                'crg:v:ok':[{'tipo':'okru','pagina':'{base}/ok/1.html'}],
                'crg:v:md':[{'tipo':'mixdrop','pagina':'${https.base()}/md/1.html'}],'crg:v:nada':[]}""")
            assertEquals(listOf(painel.base() + "/m/v.mp4"), Crgtv.videoLink(ctx, "crg:v:1")!!.urls)
            // From the okru page, only the hd url is returned.
            assertEquals(listOf("http://ok/hd.mp4"), Crgtv.videoLink(ctx, "crg:v:ok")!!.urls)
            val md = Crgtv.videoLink(ctx, "crg:v:md")!!
            assertEquals(listOf(https.base() + "/m/v.mp4"), md.urls)
            // For mixdrop, the page url becomes the referer.
            assertEquals(https.base() + "/md/1.html", md.referer)
            val r = VideoResolver.resolverComFallback(ctx, listOf("crg:v:nada", "crg:v:1"))!!
            // The empty 'crg:v:nada' is skipped, and the second token, at index 1, is used.
            assertEquals(1, r.indice)
        } finally {
            https.parar()
        }
    }

    @Test
    fun atualizacaoNovaEBaixadaOuNenhuma() = runBlocking {
        val instalada = Atualizador.versaoInstalada(ctx)
        Apoio.escrever(dados, "app/mobile/app.apk", "APK")
        // A version code one above the installed one counts as an update.
        Apoio.escrever(dados, "app/mobile/version.json", "{'versionCode':${instalada + 1},'versionName':'9.9','url':'app/mobile/app.apk'}")
        val v = Atualizador.verificar(ctx)!!
        // The relative url in version.json is resolved against the Painel base.
        assertEquals(painel.base() + "/app/mobile/app.apk", v.url)
        assertEquals("APK", Atualizador.baixar(ctx, v)!!.readText())
        Apoio.escrever(dados, "app/mobile/version.json", "{'versionCode':$instalada,'url':'app/mobile/app.apk'}")
        // An equal version code means no update, so the result is null.
        assertNull(Atualizador.verificar(ctx))
    }

    @Test
    fun semPasse_401_e_402() = runBlocking {
        // With no pass saved, resolverCanal fails and flags the failure as global.
        assertNull(Crgtv.resolverCanal(ctx, "c1"))
        assertTrue(Crgtv.ultimaFalhaFoiGlobal())
        Apoio.passe()
        val pedidos = mutableListOf<String>()
        var codigo = 401
        val proprio = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records each requested path and answers with the current codigo and no body.
        proprio.createContext("/") { ex ->
            pedidos += ex.requestURI.path
            ex.sendResponseHeaders(codigo, -1)
            ex.close()
        }
        proprio.start()
        try {
            Prefs.salvarCrgtvBase(ctx, "http://127.0.0.1:${proprio.address.port}")
            assertNull(Crgtv.canaisJson(ctx))
            // A 401 on /v1/canais leads to one /v1/renovar-passe call; once both fail, canaisJson
            // returns null.
            assertEquals(listOf("/v1/canais", "/v1/renovar-passe"), pedidos)
            assertTrue(Crgtv.ultimaFalhaFoiGlobal())
            codigo = 402
            assertNull(Crgtv.canaisJson(ctx))
            // A 402 answer sets planoVencido.
            assertTrue(Crgtv.planoVencido)
        } finally {
            proprio.stop(0)
        }
    }
}
