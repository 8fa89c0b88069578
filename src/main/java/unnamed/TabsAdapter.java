/*
 * Adapter for a tab bar of plain text labels. tabs holds the titles and selected the highlighted
 * index, and each tap reports the tapped position to onTab. Changing either field needs a notify
 * call from the caller before the bar redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Abas do topo do catálogo (0 = Início); o toque entrega a posição, [selected] fica destacada. */
public final class TabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Function1<? super Integer, ?> onTab;
    public List<String> tabs = new ArrayList<>();
    public int selected;

    public TabsAdapter(Function1<? super Integer, ?> onTab) {
        this.onTab = onTab;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the inflated
        // root is cast to TextView in bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categoria, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(tabs.get(position));
        // Sets the view's selected state, which a state-list background or text colour can use to
        // highlight the current tab.
        view.setSelected(position == selected);
        view.setOnClickListener(v -> {
            // The position is read at click time because a captured one could be stale after
            // moves. NO_POSITION means the holder is detached or its data is pending, and the tap
            // is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) onTab.invoke(pos);
        });
    }
}
