package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Cartões numa fileira horizontal do feed: páginas do carrossel ([ItemSummary], largura toda) ou o
 * histórico ([CardItem], cartões estreitos). O toque entrega a chave ao retorno.
 */
public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    public final Function1 onClick;
    public final boolean pages;
    public List items = new ArrayList();

    public CardAdapter(Function1 onClick, boolean pages) {
        this.onClick = onClick;
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder holder = new CardViewHolder(CommonUtils.inflateCard(parent));
        if (!pages) {
            holder.itemView.getLayoutParams().width = (int) (130 * parent.getResources().getDisplayMetrics().density);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Object obj = items.get(position);
        CardItem item;
        if (obj instanceof ItemSummary) {
            ItemSummary s = (ItemSummary) obj;
            item = new CardItem(s.key, s.title, s.imageUrl, s.subtitle, -1);
        } else {
            item = (CardItem) obj;
        }
        CommonUtils.bindCard(holder, item, x -> Unit.INSTANCE, onClick, null);
    }

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        CommonUtils.unbindCard(holder);
    }
}
