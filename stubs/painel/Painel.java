/*
 * Serves a data folder over local HTTP or HTTPS, and atender routes every request by its path.
 * /v1/ativar and /v1/teste always get 403, while /v1/status and /v1/renovar-passe always get 401.
 * Other /v1/ paths only need a non-empty Bearer value, and their answers are built from JSON files
 * with the small Json reader and writer. Every other path goes to arquivo, which keeps it inside
 * the folder and replaces {base} in text types.
 */
package painel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the painel (the app's HTTP API), which can't be had here: a small working
 * replacement written from the app's callers, serving a data folder. Licence endpoints always
 * refuse; content endpoints need a Bearer pass and answer from the folder's files; every other
 * path is served as a file. See the README for the data folder.
 *
 * Run: java stubs/painel/Painel.java PORT DATA_DIR [KEYSTORE.p12 PASSWORD]  (HTTPS with a keystore)
 */
public final class Painel {
    private final HttpServer server;
    private final Path dados;
    private final String base;

    private Painel(HttpServer server, Path dados, String esquema) {
        this.server = server;
        this.dados = dados.toAbsolutePath().normalize();
        this.base = esquema + "://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::atender);
        server.start();
    }

    /** Starts on 127.0.0.1:[porta] (0 = any free port) over HTTP. */
    public static Painel iniciar(int porta, Path dados) throws IOException {
        return new Painel(HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0), dados, "http");
    }

    /** Same over HTTPS, with the key and certificate of a PKCS12 keystore. */
    public static Painel iniciarHttps(int porta, Path dados, Path keystore, char[] senha) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new Painel(https, dados, "https");
    }

    /** "http://127.0.0.1:PORT" (or https); also what "{base}" becomes in the served text files. */
    public String base() {
        return base;
    }

    public void parar() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("uso: java stubs/painel/Painel.java PORTA PASTA_DE_DADOS [KEYSTORE.p12 SENHA]");
            System.exit(2);
        }
        Painel p = args.length >= 4
                ? iniciarHttps(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]), args[3].toCharArray())
                : iniciar(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("painel (stand-in) em " + p.base() + " servindo " + p.dados);
    }

    // ---- rotas ----

    private void atender(HttpExchange ex) throws IOException {
        try {
            String caminho = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (caminho.equals("/v1/ativar") || caminho.equals("/v1/teste")) {
                responder(ex, 403, "application/json", "{\"erro\":\"licenca_indisponivel\",\"mensagem\":"
                        + texto("Este servidor não ativa aparelhos.") + "}");
            } else if (caminho.equals("/v1/status") || caminho.equals("/v1/renovar-passe")) {
                responder(ex, 401, "application/json", "{\"erro\":\"passe_invalido\"}");
            } else if (caminho.startsWith("/v1/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                    responder(ex, 401, "application/json", "{\"erro\":\"sem_passe\"}");
                } else {
                    conteudo(ex, caminho, q);
                }
            } else {
                arquivo(ex, caminho);
            }
        } catch (RuntimeException e) {
            responder(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void conteudo(HttpExchange ex, String caminho, Map<String, String> q) throws IOException {
        String[] partes = caminho.split("/");
        switch (caminho) {
            case "/v1/canais":
                arquivo(ex, "/canais.json");
                return;
            case "/v1/jogos":
                arquivo(ex, "/jogos.json");
                return;
            case "/v1/catalogo":
                arquivo(ex, "/catalogo.json");
                return;
            case "/v1/serie/episodios": {
                Object eps = mapa(ler("episodios.json")).get(q.getOrDefault("token", ""));
                if (eps == null) responder(ex, 404, "application/json", "{}");
                else responder(ex, 200, "application/json", Json.escrever(eps));
                return;
            }
            case "/v1/video/link": {
                Object fontes = mapa(ler("videos.json")).get(q.getOrDefault("token", ""));
                fonte(ex, fontes instanceof List ? (List<?>) fontes : null, q.get("fonte"));
                return;
            }
            default:
                // /v1/canal/{id}/link, /v1/jogo/{id}/link
                if (partes.length == 5 && partes[4].equals("link") && (partes[2].equals("canal") || partes[2].equals("jogo"))) {
                    boolean canal = partes[2].equals("canal");
                    String id = URLDecoder.decode(partes[3], StandardCharsets.UTF_8);
                    Object lista = Json.ler(ler(canal ? "canais.json" : "jogos.json"));
                    Map<?, ?> item = null;
                    if (lista instanceof List) {
                        for (Object o : (List<?>) lista) {
                            if (o instanceof Map && id.equals(String.valueOf(((Map<?, ?>) o).get("id")))) item = (Map<?, ?>) o;
                        }
                    }
                    Object fontes = item == null ? null : item.get(canal ? "servidores" : "fontes");
                    fonte(ex, fontes instanceof List ? (List<?>) fontes : null, q.get("servidor"));
                    return;
                }
                responder(ex, 404, "application/json", "{}");
        }
    }

    /** The i-th source of an item (-1 = the first) as its link JSON; 503 when it has none. */
    private void fonte(HttpExchange ex, List<?> fontes, String indice) throws IOException {
        int i;
        try {
            i = Integer.parseInt(indice == null ? "-1" : indice);
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0) i = 0;
        if (fontes == null || i >= fontes.size()) {
            responder(ex, 503, "application/json", "{\"erro\":\"sem_fonte\"}");
            return;
        }
        responder(ex, 200, "application/json", Json.escrever(fontes.get(i)));
    }

    private void arquivo(HttpExchange ex, String caminho) throws IOException {
        Path f = dados.resolve(caminho.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(dados) || !Files.isRegularFile(f)) {
            responder(ex, 404, "text/plain", "nao encontrado");
            return;
        }
        String nome = f.getFileName().toString();
        String tipo = tipo(nome);
        byte[] corpo = Files.readAllBytes(f);
        if (tipo.startsWith("text/") || tipo.contains("json") || tipo.contains("mpegurl")) {
            corpo = new String(corpo, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        responder(ex, 200, tipo, corpo);
    }

    private String ler(String nome) throws IOException {
        Path f = dados.resolve(nome);
        return Files.isRegularFile(f) ? Files.readString(f).replace("{base}", base) : "null";
    }

    private static Map<?, ?> mapa(String json) {
        Object o = Json.ler(json);
        return o instanceof Map ? (Map<?, ?>) o : Map.of();
    }

    private static String tipo(String nome) {
        String n = nome.toLowerCase();
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String par : raw.split("&")) {
            int eq = par.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(par.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, String corpo) throws IOException {
        responder(ex, codigo, tipo, corpo.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        if (corpo.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(corpo);
            }
        }
    }

    private static String texto(String s) {
        return Json.escrever(s);
    }

    /** Just enough JSON: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        private final String s;
        private int p;

        private Json(String s) {
            this.s = s;
        }

        static Object ler(String texto) {
            Json j = new Json(texto);
            Object v = j.valor();
            j.espacos();
            if (j.p != j.s.length()) throw new IllegalArgumentException("JSON: sobra na posição " + j.p);
            return v;
        }

        private void espacos() {
            while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        }

        private Object valor() {
            espacos();
            char c = s.charAt(p);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                p++;
                espacos();
                if (s.charAt(p) == '}') { p++; return m; }
                while (true) {
                    espacos();
                    String k = (String) valor();
                    espacos();
                    p++; // ':'
                    m.put(k, valor());
                    espacos();
                    if (s.charAt(p++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                p++;
                espacos();
                if (s.charAt(p) == ']') { p++; return l; }
                while (true) {
                    l.add(valor());
                    espacos();
                    if (s.charAt(p++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                p++;
                while (true) {
                    char d = s.charAt(p++);
                    if (d == '"') return b.toString();
                    if (d != '\\') { b.append(d); continue; }
                    char e = s.charAt(p++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
                        default: b.append(e);
                    }
                }
            }
            int ini = p;
            while (p < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(p)) < 0) p++;
            String t = s.substring(ini, p);
            switch (t) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            }
        }

        static String escrever(Object v) {
            StringBuilder b = new StringBuilder();
            escrever(v, b);
            return b.toString();
        }

        private static void escrever(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                boolean primeiro = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!primeiro) b.append(',');
                    primeiro = false;
                    escrever(String.valueOf(e.getKey()), b);
                    b.append(':');
                    escrever(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int i = 0; i < ((List<?>) v).size(); i++) {
                    if (i > 0) b.append(',');
                    escrever(((List<?>) v).get(i), b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
