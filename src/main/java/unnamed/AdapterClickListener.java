package unnamed;

import android.view.View;

import com.selritra.tv.data.Evento;

/** Toque num jogo da lista (kind 4): entrega o evento ao retorno do adapter. */
public final class AdapterClickListener implements View.OnClickListener {
    public final byte kind;
    public final FeedAdapter adapter;
    public final Evento evento;

    public AdapterClickListener(FeedAdapter adapter, Evento evento, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.evento = evento;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.clickListener.invoke(this.evento);
    }
}
