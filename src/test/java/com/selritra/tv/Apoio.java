package com.selritra.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selritra.tv.data.Prefs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import painel.Painel;

/** Test support: the painel stand-in on a data folder the test writes, a pass, and waiting. */
public final class Apoio {
    private Apoio() {
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    public static void escrever(Path dir, String nome, String conteudo) throws IOException {
        Path f = dir.resolve(nome);
        Files.createDirectories(f.getParent());
        Files.write(f, conteudo.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A WAV file of [segundos] of A-law silence (8 kHz mono): media the player opens, times and
     * seeks; with no decoder for it here, it plays on the player's own clock, which follows the
     * test's. Served under any name.
     */
    public static void midia(Path dir, String nome, int segundos) throws IOException {
        int dados = segundos * 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dados).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dados).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(dados);
        for (int i = 0; i < dados; i++) b.put((byte) 0xD5);
        Path f = dir.resolve(nome);
        Files.createDirectories(f.getParent());
        Files.write(f, b.array());
    }

    /** Starts the stand-in on [dir] and points the app at it with its own setting. */
    public static Painel painel(Path dir) throws IOException {
        Painel p = Painel.iniciar(0, dir);
        Prefs.INSTANCE.salvarCrgtvBase(ctx(), p.base());
        return p;
    }

    /** Behind the licence check: a pass put in by test code. */
    public static void passe() {
        Prefs.INSTANCE.salvarPasse(ctx(), "passe-de-teste", 0L);
    }

    /** Runs the main looper, a frame at a time, until [cond] holds (coroutines finish on it), 10 s at most. */
    public static void esperar(BooleanSupplier cond) {
        long fim = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > fim) throw new AssertionError("condição não atingida");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the main looper's clock (delays, playback, reconnect waits) until [cond], 20 s at most. */
    public static void avancar(BooleanSupplier cond) {
        long fim = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (System.currentTimeMillis() > fim) throw new AssertionError("condição não atingida");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
