/*
 * Shows text tabs inflated from a layout resource, keeps one selected position, and reports the
 * chosen text to the listener. The list is replaced through submit, and the selection moves
 * through select or a tap. Each change redraws the whole list so the old tab loses its selected
 * state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Abas de texto (categorias, seções, opções de filtro) com uma selecionada; o toque a seleciona. */
public final class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int layout;
    public final Function1<? super String, ?> listener;
    public List<String> items = new ArrayList<>();
    public int selectedPosition;

    public CategoryTabAdapter(int layout, Function1<? super String, ?> listener) {
        this.layout = layout;
        this.listener = listener;
    }

    /** Troca as abas mantendo a seleção pelo nome quando ele continua na lista. */
    public final void submit(List<String> tabs) {
        // The old selected name is read before the list is replaced, and it is null when the old
        // list is empty. Example: old [A, B, C] with C selected and new [C, D] gives position 0.
        // If C were gone, the selection would fall back to the first tab.
        String atual = selectedPosition < items.size() ? items.get(selectedPosition) : null;
        items = new ArrayList<>(tabs);
        int pos = atual == null ? -1 : items.indexOf(atual);
        selectedPosition = pos < 0 ? 0 : pos;
        notifyDataSetChanged();
    }

    public final void select(String name) {
        int pos = items.indexOf(name);
        // Unknown names are ignored, and choosing the tab already selected skips the redraw.
        if (pos >= 0 && pos != selectedPosition) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(name);
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(v -> {
            // The position is read at tap time because the bound one may be stale. NO_POSITION
            // means the row is no longer in the adapter.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selectedPosition = pos;
            notifyDataSetChanged();
            listener.invoke(name);
        });
    }
}
