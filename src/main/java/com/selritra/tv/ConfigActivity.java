/*
 * Settings screen that shows and edits the server and update URLs, shows the installed version and
 * detected device type, and summarises the activation plan. onCreate fills the fields from Prefs
 * and Atualizador and wires the version label and four buttons to ConfigClickListener instances
 * told apart by a byte tag. It then hides the support block and save button, calls showPlanInfo
 * and launches a startup coroutine on the lifecycle scope. showPlanInfo builds the plan text from
 * Prefs and, when the support number is long enough, draws a 420×420 QR code pointing at wa.me.
 * folderSize sums file sizes recursively.
 */
package com.selritra.tv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selritra.tv.data.Atualizador;
import com.selritra.tv.data.Crgtv;
import com.selritra.tv.data.Disponibilidade;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.mobile.R;

import java.io.File;
import java.util.ArrayList;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import unnamed.ActivityStartupCoroutine;
import unnamed.ConfigClickListener;
import unnamed.DeviceUtils;

public final class ConfigActivity extends ComponentActivity {
    public static final int NONE = 0;

    public EditText campoServidor;
    public EditText campoUpdate;
    public TextView status;
    public View blocoSuporte;
    public Button btSalvar;
    public int cliquesRestantes = 7;

    public final void showPlanInfo() {
        Prefs prefs = Prefs.INSTANCE;
        // A blank plan means the device is not activated, and then only the support line can
        // follow the first line.
        String plano = prefs.plano(this);
        ArrayList listBuilder = new ArrayList();
        if(StringsKt.isBlank(plano))
        {
            listBuilder.add("Nao ativado neste aparelho.");
        }
        else
        {
            listBuilder.add("Plano: " + plano);
            if(!StringsKt.isBlank(prefs.venceEm(this)))
            {
                listBuilder.add("Vence em: " + Crgtv.INSTANCE.dataBonita(prefs.venceEm(this)));
            }
            // Zero or negative days left shows "Vencido" instead of a count; for example, 3 gives
            // "Faltam 3 dia(s)".
            long dias = prefs.diasRestantes(this);
            listBuilder.add(dias > 0 ? "Faltam " + dias + " dia(s)" : "Vencido");
            if(!StringsKt.isBlank(prefs.codigoAtivado(this)))
            {
                listBuilder.add("Codigo usado: " + prefs.codigoAtivado(this));
            }
        }
        String suporte = prefs.whatsappBonito(this);
        if(!StringsKt.isBlank(suporte))
        {
            listBuilder.add("Suporte (WhatsApp): " + suporte);
        }

        TextView textView = findViewById(R.id.planoInfo);
        // The lines are joined with newlines; with plan X, no expiry date, 5 days left, no code
        // and no support number, the text is "Plano: X" followed by "Faltam 5 dia(s)".
        textView.setText(String.join("\n", listBuilder));

        // Bloco de feedback com QR do WhatsApp de suporte.
        View blocoFeedback = findViewById(R.id.blocoFeedback);
        String number = prefs.whatsappSuporte(this);
        // A stored number shorter than 12 characters hides the whole feedback block and skips
        // encoding.
        if(number.length() < 12)
        {
            blocoFeedback.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.feedbackNumero)).setText(suporte);
        ImageView imageView = findViewById(R.id.qrSuporte);
        // The link uses the raw stored number, while the visible label above uses the formatted
        // version from whatsappBonito.
        String url = "https://wa.me/" + number;

        // Gera a matriz do QR e desenha em Bitmap.
        Object result;
        // Any failure while encoding or drawing is caught and kept as a failure result, which
        // hides the block below instead of crashing the screen.
        try
        {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 420, 420);
            // RGB_565 has no alpha channel, which is enough for pure black and white modules.
            Bitmap bitmap = Bitmap.createBitmap(420, 420, Bitmap.Config.RGB_565);
            for(int x = 0; x < 420; x++)
            {
                for(int y = 0; y < 420; y++)
                {
                    // Every pixel reads its module, so the matrix must cover 420×420. A smaller
                    // matrix throws here and is caught below.
                    boolean dark = matrix.get(x, y);
                    bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                }
            }
            result = bitmap;
        }
        catch(Throwable throwable)
        {
            result = ResultKt.createFailure(throwable);
        }
        // Only a successful Bitmap reaches setImageBitmap; a failure value is mapped to null,
        // which takes the GONE branch.
        Object bmpObj = result instanceof Result.Failure ? null : result;
        if(bmpObj != null)
        {
            imageView.setImageBitmap((Bitmap) bmpObj);
            blocoFeedback.setVisibility(View.VISIBLE);
            return;
        }
        blocoFeedback.setVisibility(View.GONE);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        campoServidor = findViewById(R.id.campoServidor);
        campoUpdate = findViewById(R.id.campoUpdate);
        status = findViewById(R.id.status);
        campoServidor.setText(Prefs.INSTANCE.crgtvBase(this));
        campoUpdate.setText(Prefs.INSTANCE.urlAtualizacao(this));

		// Versão instalada e aparelho detectado (clicável).
		TextView textView = findViewById(R.id.versao);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(false);
		textView.setClickable(true);
		textView.setOnClickListener(new ConfigClickListener(this, (byte) 0));

		String novacaoAtual = Atualizador.INSTANCE.nomeInstalado(this);
		int versaoAtual = Atualizador.INSTANCE.versaoInstalada(this);
		// Both lines come from string resources with format arguments: the version name and code,
		// then the label of the detected device type.
		String textoVersao = getString(R.string.versao_atual, novacaoAtual, versaoAtual) + "\n" +
				getString(R.string.aparelho_detectado, DeviceUtils.detect(this).label);
		textView.setText(textoVersao);

		blocoSuporte = findViewById(R.id.blocoSuporte);
		btSalvar = findViewById(R.id.btSalvar);

		btSalvar.setOnClickListener(new ConfigClickListener(this, (byte) 1));
        // The support block and save button start hidden and stay hidden until
        // setSupportVisible(true) is called.
        setSupportVisible(false);

        findViewById(R.id.btAtualizar).setOnClickListener(new ConfigClickListener(this, (byte) 2));
        findViewById(R.id.btLimpar).setOnClickListener(new ConfigClickListener(this, (byte) 3));
        findViewById(R.id.btRevalidar).setOnClickListener(new ConfigClickListener(this, (byte) 4));

        // Plan info is drawn from stored preferences before the startup coroutine is launched.
        showPlanInfo();

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActivityStartupCoroutine(this, null, (byte) 0));

        // A count above zero replaces the status text with the hidden-channels message; zero
        // leaves the layout's own text.
        int ruins = Disponibilidade.INSTANCE.quantosRuins(this);
        if(ruins > 0)
        {
            status.setText(getString(R.string.canais_ocultos, ruins));
        }

        btSalvar.requestFocus();
    }

    /**
     * Both views always share one visibility, and a null view throws as uninitialized, so this
     * must run after onCreate has looked up blocoSuporte and btSalvar.
     */
    public final void setSupportVisible(boolean visible) {
        // Hidden views are GONE, so they also give up their layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        View block = blocoSuporte;
        if(block == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("blocoSuporte");
            throw null;
        }
        block.setVisibility(visibility);
        Button btn = btSalvar;
        if(btn == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("btSalvar");
            throw null;
        }
        btn.setVisibility(visibility);
    }

    /**
     * Directories are walked recursively and anything else contributes its length; a directory
     * that cannot be listed counts as 0. For example, a folder holding files of 100 and 250 bytes
     * plus an empty subfolder gives 350.
     */
    public static long folderSize(File file) {
        if(file.isDirectory())
        {
            File[] files = file.listFiles();
            long total = 0;
            if(files != null)
            {
				for(File child : files)
				{
					total += folderSize(child);
				}
            }
            return total;
        }
        return file.length();
    }
}
