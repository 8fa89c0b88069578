/*
 * Wraps another DataSource so that media prefixed with a PNG image is read starting at its first
 * MPEG-TS packet. open reads up to ESPIA bytes from upstream, checks for the PNG signature and
 * chooses a start offset. read then serves the remaining buffered bytes before passing through to
 * upstream. The buffer, pos and len are set by open and cleared by close. Factory wraps each
 * source the upstream factory creates.
 */
package com.selritra.tv.player;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Espia ~1 KB iniciais: se o stream começar com um cabeçalho PNG, pula até o primeiro pacote TS
 * sincronizado e entrega os bytes dali em diante. Se não for PNG, não mexe em nada.
 */
public final class PngStripDataSource implements DataSource {

    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory upstream;

        public Factory(DataSource.Factory upstream) {
            this.upstream = upstream;
        }

        @Override
        public DataSource createDataSource() {
            return new PngStripDataSource(Objects.requireNonNull(this.upstream.createDataSource()));
        }
    }

    private static final Companion Companion = new Companion(null);
    /**
     * The MPEG-TS sync byte that starts every packet.
     */
    public static final byte SYNC = 71;
    public static final int PACOTE = 188;
    /**
     * Number of following packets that must also begin with SYNC before an offset is accepted.
     */
    public static final int CONFIRMACOES = 4;
    public static final int ESPIA = 1024;
    private final DataSource upstream;
    private byte[] buffer;
    private int pos;
    private int len;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public PngStripDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        int n;
        long abriu = this.upstream.open(dataSpec);
        byte[] espia = new byte[ESPIA];
        int lidos = 0;
        while (true) {
            // Upstream may return fewer bytes than asked, so reads repeat until the peek is full
            // or the stream ends.
            if (lidos < ESPIA && (n = this.upstream.read(espia, lidos, ESPIA - lidos)) != -1) {
                lidos += n;
            } else {
                break;
            }
        }
        int inicioUtil = 0;
        // Eight bytes are needed for the PNG signature check.
        if (lidos >= 8 && ehPng(espia)) {
            int achado = acharSyncTs(espia, lidos);
            // No match (-1) or a match at 0 leaves the start at 0, with nothing skipped.
            if (achado > 0) {
                inicioUtil = achado;
            }
        }
        this.buffer = espia;
        this.pos = inicioUtil;
        this.len = lidos;
        // A known length is reduced by the skipped bytes, for example 50000 with sync at 120 gives
        // 49880. An unknown length (-1) stays unknown.
        return abriu == -1 ? abriu : abriu - inicioUtil;
    }

    @Override
    public int read(byte[] destino, int offset, int tamanho) throws IOException {
        if (tamanho == 0) {
            return 0;
        }
        // Peek bytes are served first, starting at pos, so skipped bytes never reach the caller.
        if (this.buffer != null && this.pos < this.len) {
            int n = Math.min(tamanho, this.len - this.pos);
            byte[] origem = this.buffer;
            System.arraycopy(origem, this.pos, destino, offset, n);
            int i = this.pos + n;
            this.pos = i;
            if (i >= this.len) {
                // Once the buffer is drained it is dropped, so later reads go straight to
                // upstream.
                this.buffer = null;
            }
            return n;
        }
        return this.upstream.read(destino, offset, tamanho);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> headers = this.upstream.getResponseHeaders();
        return headers;
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public void close() throws IOException {
        this.buffer = null;
        this.pos = 0;
        this.len = 0;
        this.upstream.close();
    }

    private final boolean ehPng(byte[] b) {
        return b[0] == -119 && b[1] == 80 && b[2] == 78 && b[3] == 71 && b[4] == 13 && b[5] == 10 && b[6] == 26 && b[7] == 10;
    }

    private final int acharSyncTs(byte[] b, int n) {
        // Keeps b[i + 4·188] inside the data. With a full 1024-byte peek the limit is 272, so sync
        // is only searched for in the first 272 bytes. Shorter reads give a smaller or negative
        // limit, which yields -1.
        int limite = Math.min(n, ESPIA) - (CONFIRMACOES * PACOTE);
        int i = 0;
        while (i < limite) {
            if (b[i] != SYNC) {
                i++;
            } else {
                boolean todosBateram = true;
                // Checks offsets i+188, i+376, i+564 and i+752.
                for (int k = 1; k < CONFIRMACOES + 1; k++) {
                    if (b[(k * PACOTE) + i] != SYNC) {
                        todosBateram = false;
                    }
                }
                if (todosBateram) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }
}
