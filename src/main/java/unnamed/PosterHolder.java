package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Cartão de título na grade do feed (item_poster); o toque entrega a chave ao retorno. */
public final class PosterHolder extends RecyclerView.ViewHolder {
    public final CardViewHolder card;
    public final ImageView poster;

    public PosterHolder(View view) {
        super(view);
        this.card = new CardViewHolder(view);
        this.poster = this.card.coverImage;
    }

    public final void bind(CardItem item, Function1 callback) {
        CommonUtils.bindCard(this.card, item, x -> Unit.INSTANCE, callback, null);
    }
}
