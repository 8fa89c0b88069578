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
        String texto = campo.getText().toString();
        if (key.equals(KeyboardAdapter.APAGAR)) {
            texto = texto.isEmpty() ? texto : texto.substring(0, texto.length() - 1);
        } else if (key.equals(KeyboardAdapter.LIMPAR)) {
            texto = "";
        } else if (!key.equals(" ")) {
            texto = texto + key;
        }
        campo.setText(texto);
        campo.setSelection(texto.length());
        return Unit.INSTANCE;
    }
}
