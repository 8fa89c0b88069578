/*
 * Click listener for the activation screen's submit button: any click, whatever the view, calls
 * ativar on the stored activity.
 */
package unnamed;

import android.view.View;

import com.selritra.tv.AtivacaoActivity;

/** Botão Ativar da tela de ativação (kind 0). */
public final class SubmitClickListener implements View.OnClickListener {
    public final byte kind;
    public final AtivacaoActivity activity;

    public SubmitClickListener(AtivacaoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.ativar();
    }
}
