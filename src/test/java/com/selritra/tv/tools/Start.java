package com.selritra.tv.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selritra.tv.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Not a test: the app's start. Runs the manifest's launcher activity under Robolectric, with the
 * painel base URL from -Dpainel (the app's own setting, never a pass), follows the screens it
 * opens while finishing, and prints the texts on screen; -Dshot.out=FILE.png saves a screenshot
 * (with -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String painel = System.getProperty("painel", "");
        if (!painel.isEmpty()) Prefs.INSTANCE.salvarCrgtvBase(app, painel);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity atual = null;
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            atual = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = atual.isFinishing() ? shadowOf(atual).getNextStartedActivity() : null;
        }
        View raiz = atual.getWindow().getDecorView();
        System.out.println("=== " + atual.getClass().getName() + " (painel " + Prefs.INSTANCE.crgtvBase(app) + ")");
        System.out.print(ViewTreeDumper.dump(raiz));
        String shot = System.getProperty("shot.out");
        if (shot != null) {
            Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(bmp));
            try (FileOutputStream os = new FileOutputStream(shot)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("=== screenshot " + shot);
        }
    }
}
