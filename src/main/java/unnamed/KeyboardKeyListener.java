package unnamed;

import android.widget.EditText;

import com.selritra.tv.AtivacaoActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Tecla do teclado em tela da ativação (kind 1): apaga, limpa ou acrescenta ao código. */
public final class KeyboardKeyListener implements Function1<String, Unit> {
    public final byte kind;
    public final AtivacaoActivity activity;

    public KeyboardKeyListener(AtivacaoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(String key) {
        EditText campo = this.activity.campo;
        // Codes have no spaces: the space key types nothing here.
        String texto = key.equals(" ") ? campo.getText().toString() : KeyboardAdapter.editar(campo.getText().toString(), key);
        campo.setText(texto);
        campo.setSelection(texto.length());
        return Unit.INSTANCE;
    }
}
