/*
 * Asks the system input method service to show the soft keyboard for the activation screen's campo
 * field whenever it runs.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

import com.selritra.tv.AtivacaoActivity;

/** Abre o teclado do sistema no campo do código (kind 2). */
public final class ShowKeyboardRunnable implements Runnable {
    public final byte kind;
    public final AtivacaoActivity activity;

    public ShowKeyboardRunnable(AtivacaoActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // getSystemService can return null when the service is unavailable, so the check below
        // skips the request instead of throwing.
        InputMethodManager imm = this.activity.getSystemService(InputMethodManager.class);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system
            // may decline it.
            imm.showSoftInput(this.activity.campo, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
