package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder sem views próprias (títulos, avisos, botões e o bloco de filtros do feed). */
public final class SimpleHolder extends RecyclerView.ViewHolder {
    public SimpleHolder(View view) {
        super(view);
    }
}
