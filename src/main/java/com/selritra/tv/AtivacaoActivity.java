/*
 * Shows the code-entry screen used to activate the device, or to renew the plan when the launching
 * intent carries vencido set to true. onCreate fills the title and subtitle from Prefs, then picks
 * the input mode: phones and tablets keep the native keyboard on the text field, while TV boxes
 * make the field unfocusable and show a 13-column on-screen keyboard grid instead. ativar reads
 * the trimmed code and rejects anything under six characters. Otherwise it sets ocupado, disables
 * the button and launches the activation coroutine with the code on the lifecycle scope. The
 * vencido flag read in onCreate also decides what BACK does.
 */
package com.selritra.tv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.data.Crgtv;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.mobile.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import unnamed.ActivationCoroutine;
import unnamed.DeviceUtils;
import unnamed.EditorActionListener;
import unnamed.FocarPrimeiraTeclaRunnable;
import unnamed.KeyboardAdapter;
import unnamed.KeyboardKeyListener;
import unnamed.ShowKeyboardRunnable;
import unnamed.SubmitClickListener;

/**
 * Ativação por código, com teclado em tela para TV/Box.
 */
public final class AtivacaoActivity extends ComponentActivity {

	public static final int NONE = 0;

	/**
	 * These view references stay null until onCreate assigns them, and ativar throws an
	 * uninitialized-property exception if campo or aviso is still null.
	 */
	public EditText campo;
	public TextView aviso;
	public Button btAtivar, btTeste;
	/**
	 * Within this class ocupado is only ever set to true, in ativar, and while it is true every
	 * further ativar call returns at once.
	 */
	public boolean ocupado;
	public boolean vencido;

	@Override public final void onCreate(Bundle s) {
		super.onCreate(s);
		setContentView(R.layout.activity_ativacao);

		campo = findViewById(R.id.campoCodigo);
		aviso = findViewById(R.id.avisoAtivacao);
		btAtivar = findViewById(R.id.btAtivar);
		btTeste = findViewById(R.id.btTeste);
		RecyclerView teclado = findViewById(R.id.tecladoAtivacao);

		// Contato do suporte; vazio se ainda não houver.
		String suporte = Prefs.INSTANCE.whatsappBonito(this);
		// blocoSuporte is empty when no WhatsApp number is stored, so appending it adds nothing;
		// otherwise it starts with two newlines to separate it from the text above.
		String blocoSuporte = StringsKt.isBlank(suporte)
				? "" : "\n\nSuporte (WhatsApp): " + suporte;
		// Plano vencido: BACK não fecha o app; só um código novo renova o acesso.
		vencido = getIntent().getBooleanExtra("vencido", false);
		if(vencido) {
			((TextView) findViewById(R.id.tituloAtivacao)).setText("Plano vencido");
			String venceEm = Prefs.INSTANCE.venceEm(this);
			// With no stored expiry date the message stays generic instead of formatting a blank
			// date.
			String quando = StringsKt.isBlank(venceEm) ? "Seu plano venceu."
					: "Seu plano venceu em " + Crgtv.INSTANCE.dataBonita(venceEm) + ".";
			((TextView) findViewById(R.id.subtituloAtivacao)).setText(
					String.valueOf(new StringBuilder(quando)
							.append(" Fale no WhatsApp, pegue um código novo e digite aqui pra renovar.")
							.append(blocoSuporte).toString())
			);
			btAtivar.setText("Renovar");
		}
		else if(blocoSuporte.length() > 0) {
			TextView subtitulo = findViewById(R.id.subtituloAtivacao);
			// Without an expired plan, the support contact is appended to the layout's existing
			// subtitle rather than replacing it.
			subtitulo.setText(subtitulo.getText().toString() + blocoSuporte);
		}

		// Botão de teste fica escondido.
		btTeste.setVisibility(View.GONE);

		btAtivar.setOnClickListener(new SubmitClickListener(this, (byte) 0));

		if(DeviceUtils.isMobile(this)) {
			// Celular/tablete: mantém o teclado nativo.
			getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			teclado.setVisibility(View.GONE);
			campo.requestFocus();
			campo.postDelayed(new ShowKeyboardRunnable(this, (byte) 2), 200L);
			campo.setOnEditorActionListener(new EditorActionListener(this, (byte) 0));
		} else {
			// TV/Box: campo sem teclado nativo; a digitação é pelo teclado em tela.
			getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// All three are turned off so that D-pad focus never lands on the field and no system
			// keyboard appears; text reaches the field only through the grid below.
			campo.setFocusableInTouchMode(false);
			campo.setFocusable(false);
			campo.setShowSoftInputOnFocus(false);
			teclado.setVisibility(View.VISIBLE);
			// The on-screen keyboard grid uses 13 columns per row.
			teclado.setLayoutManager(new GridLayoutManager(this, 13));
			teclado.setAdapter(new KeyboardAdapter(new KeyboardKeyListener(this, (byte) 1), (byte) 2));
			aviso.setText(String.valueOf("Pode digitar sem o traço: CRG7K4M9QX2"));
			// Posted to the grid's queue, so it runs after onCreate returns and the grid has had a
			// chance to create its key views.
			teclado.post(new FocarPrimeiraTeclaRunnable(teclado, (byte) 0));
		}
	}

	// Plano vencido: o BACK vira aviso, e só um código novo libera o acesso.
	@Override public final void onBackPressed() {
		// Outside the expired case, BACK closes every activity of this task's affinity, not just
		// this screen.
		if(!vencido) { finishAffinity(); return; }
		// While the plan is expired, BACK only shows a toast and requests focus on the field, so
		// the screen cannot be left without entering a new code.
		Toast.makeText(this, "Seu plano venceu. Digite um código novo aqui pra voltar a assistir.", Toast.LENGTH_LONG).show();
		campo.requestFocus();
	}

    public final void ativar() {
        Object systemService;
        // Ignora novas chamadas enquanto a ativação está em andamento.
        if(ocupado) return;
        InputMethodManager imm = null;
		if((systemService = getSystemService(Context.INPUT_METHOD_SERVICE)) instanceof InputMethodManager)
		{
			imm = (InputMethodManager) systemService;
		}
		if(imm != null)
		{
			imm.hideSoftInputFromWindow(campo.getWindowToken(), 0);
		}
		EditText campoCodigo = campo;
		if(campoCodigo != null)
		{
			// Surrounding whitespace is removed before the length check, so " ABC12 " counts as 5
			// characters and is rejected.
			String codigo = StringsKt.trim(campoCodigo.getText().toString()).toString();

			// Shorter input only updates the notice and leaves ocupado false, so the user can
			// correct the code and try again.
			if(codigo.length() < 6)
			{
				TextView textView = aviso;
				if(textView != null)
				{
					textView.setTextColor(getColor(R.color.cinza_texto));
					TextView avisoView = aviso;
					if(avisoView != null)
					{
						avisoView.setText("Digite o código completo.");
						return;
					}
					// throwUninitializedPropertyAccessException always throws, so the throw null
					// after it is never reached.
					Intrinsics.throwUninitializedPropertyAccessException("aviso");
					throw null;
				}
				Intrinsics.throwUninitializedPropertyAccessException("aviso");
				throw null;
			}
			// The flag and the disabled button are set before launching, so a second tap during
			// the request does nothing.
			ocupado = true;
			btAtivar.setEnabled(false);
			TextView textView = aviso;
			if(textView != null)
			{
				textView.setTextColor(getColor(R.color.cinza_texto));
				TextView avisoView = aviso;
				if(avisoView != null)
				{
					avisoView.setText("Ativando…");
					// The coroutine runs in this activity's lifecycle scope, so it is cancelled if
					// the activity is destroyed.
					BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActivationCoroutine(this, codigo, null));
					return;
				}
				Intrinsics.throwUninitializedPropertyAccessException("aviso");
				throw null;
			}
			Intrinsics.throwUninitializedPropertyAccessException("aviso");
			throw null;
		}
		Intrinsics.throwUninitializedPropertyAccessException("campo");
		throw null;
    }
}
