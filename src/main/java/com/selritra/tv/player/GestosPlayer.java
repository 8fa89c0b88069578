/*
 * Turns touch and mouse-wheel input on the video area into player actions. Single and double taps
 * go to the two callbacks passed in, and the double tap reports whether it landed on the left
 * half. Vertical drags and wheel scrolls change the music stream volume on the right half and the
 * window brightness on the left. Nothing is attached until ligar is called. Each touch-down resets
 * the per-gesture state, and every change shows a text indicator whose hide timer restarts on the
 * main looper. While travado is set, drags and the wheel are ignored and a double tap acts as a
 * single tap.
 */
package com.selritra.tv.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import unnamed.EsconderIndicadorRunnable;

/**
 * Lê o gesto do player: DOIS TOQUES (avisa se foi do lado esquerdo ou direito), TOQUE ÚNICO e
 * arrasto VERTICAL, que ajusta VOLUME (metade direita) e BRILHO (metade esquerda).
 */
public final class GestosPlayer {

    private final Activity activity;
    private final TextView indicador;
    private final Function0<?> aoTocar;
    private final Function1<? super Boolean, ?> aoTocarDuplo;
    private final AudioManager audio;
    private final int maxVolume;
    private final Handler handler;
    private final Runnable esconder;
    private boolean travado;

    public GestosPlayer(Activity activity, TextView indicador, Function0<?> aoTocar, Function1<? super Boolean, ?> aoTocarDuplo) {
        this.activity = activity;
        this.indicador = indicador;
        this.aoTocar = aoTocar;
        this.aoTocarDuplo = aoTocarDuplo;
        this.audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int ms = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Kept at least 1 so the divisions in volume() never divide by zero.
        this.maxVolume = ms < 1 ? 1 : ms;
        this.handler = new Handler(Looper.getMainLooper());
        this.esconder = new EsconderIndicadorRunnable(this, (byte) 16);
        // -1 means the current volume has not been read yet; volume() fetches it on the first
        // change.
        this.volumeAcumulado = -1f;
    }

    /**
     * A float, so small steps add up between events. With a maximum of 15, a drag of 2% of the
     * height adds 0.3, which changes nothing alone but adds up over several events.
     */
    private float volumeAcumulado;
    /**
     * Null until the first scroll of a gesture picks a direction, which then holds for the rest of
     * that gesture.
     */
    private Boolean vertical;

    /** Esconde o indicador (chamado pelo temporizador). */
    public static void esconderIndicador(GestosPlayer player) {
        player.indicador.setVisibility(View.GONE);
    }

    /** Liga os gestos na área do vídeo. Só o arrasto VERTICAL é tratado (volume/brilho). */
    public void ligar(View area) {
        GestureDetector deteccao = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Reset on each touch-down, so a new gesture picks its direction again and
                // re-reads the real volume.
                vertical = null;
                volumeAcumulado = -1f;
                // Returning true on down keeps the touch stream coming, so later scroll and tap
                // callbacks are delivered.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                aoTocar.invoke();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (travado) {
                    aoTocar.invoke();
                    return true;
                }
                // True when the tap is left of the middle of the area.
                aoTocarDuplo.invoke(e.getX() < area.getWidth() / 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent inicio, MotionEvent atual, float dx, float dy) {
                if (travado) {
                    return true;
                }
                if (inicio == null) {
                    return false;
                }
                if (vertical == null) {
                    // The first scroll delta decides the direction, and a tie counts as
                    // horizontal.
                    vertical = Math.abs(dy) > Math.abs(dx);
                }
                if (!Intrinsics.areEqual(vertical, Boolean.TRUE)) {
                    return false;
                }
                // Clamped to 1 so an area that has not been laid out does not divide by zero. dy
                // is the previous position minus the current one, so an upward drag is positive
                // and raises the value. A full-height drag moves the whole range; 300 px on a 600
                // px area gives 0.5.
                float altura = area.getHeight() < 1 ? 1 : area.getHeight();
                // Uses the start point's x, so the side stays fixed even if the finger crosses the
                // middle.
                ajustar(inicio.getX(), area.getWidth(), dy / altura);
                return true;
            }
        });

        // Todo toque da área vai pro detector.
        area.setOnTouchListener((v, e) -> deteccao.onTouchEvent(e));

        // Roda do mouse ajusta volume ou brilho, conforme o lado.
        area.setOnGenericMotionListener((v, e) -> {
            if (travado) {
                // When locked, wheel events are still consumed but change nothing.
                return e.getAction() == MotionEvent.ACTION_SCROLL;
            }
            if (e.getAction() == MotionEvent.ACTION_SCROLL && e.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
                // Each wheel notch re-reads the actual volume instead of carrying a fraction from
                // before.
                volumeAcumulado = -1f;
                // One wheel unit is 6% of the range; with a maximum of 15 that is 0.9 of a step
                // before rounding.
                ajustar(e.getX(), v.getWidth(), e.getAxisValue(MotionEvent.AXIS_VSCROLL) * 0.06f);
                return true;
            }
            return false;
        });
    }

    /** Metade DIREITA = volume; ESQUERDA = brilho. */
    private void ajustar(float x, int largura, float deltaFrac) {
        // A point exactly on the middle counts as the left side, which is brightness.
        if (x > largura / 2f) {
            volume(deltaFrac);
        } else {
            brilho(deltaFrac);
        }
    }

    private void volume(float deltaFrac) {
        if (volumeAcumulado < 0) {
            volumeAcumulado = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Clamped to 0..max, then rounded for the stream. For example, max 15, 7 accumulated and a
        // delta of 0.1 give 8.5, so volume 9 is set and 57% is shown. Flag 0 shows no system
        // volume UI.
        volumeAcumulado = RangesKt.coerceIn(deltaFrac * maxVolume + volumeAcumulado, 0f, (float) maxVolume);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volumeAcumulado), 0);
        int pct = Math.round(volumeAcumulado / maxVolume * 100f);
        // At 0% the indicator text is empty.
        mostrar(pct == 0 ? "" : "\uD83D\uDD0A  Volume " + pct + "%");
    }

    private void brilho(float deltaFrac) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float atual = lp.screenBrightness;
        // A negative window brightness means the window follows the system setting. That setting
        // (0–255) is scaled to 0..1, and 0.5 is used if it can't be read.
        if (atual < 0) {
            Object doSistema;
            try {
                doSistema = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
            } catch (Throwable th) {
                doSistema = ResultKt.createFailure(th);
            }
            if (doSistema instanceof Result.Failure) {
                doSistema = 0.5f;
            }
            atual = ((Number) doSistema).floatValue();
        }
        // The 0.02 floor keeps the screen from going completely dark.
        lp.screenBrightness = RangesKt.coerceIn(atual + deltaFrac, 0.02f, 1f);
        activity.getWindow().setAttributes(lp);
        mostrar("☀  Brilho " + Math.round(lp.screenBrightness * 100f) + "%");
    }

    private void mostrar(String texto) {
        indicador.setText(texto);
        indicador.setVisibility(View.VISIBLE);
        // Removing before posting restarts the 900 ms timer, so the indicator stays up while
        // adjusting continues.
        handler.removeCallbacks(esconder);
        handler.postDelayed(esconder, 900);
    }

    /** Cancela o esconder pendente do indicador. */
    public void soltar() {
        handler.removeCallbacks(esconder);
    }

    /** Modo TRAVA: ignora arrastos e a roda do mouse; o toque duplo vira toque simples. */
    public void setTravado(boolean v) {
        this.travado = v;
    }

    public boolean getTravado() {
        return this.travado;
    }
}
