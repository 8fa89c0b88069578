/*
 * Binds channel rows from items to the item_canal layout and forwards taps, long presses and focus
 * gains to the three callbacks, each receiving the row's Canal. marcado is compared with channel
 * ids only while binding, so a change to it shows only after the rows are rebound. refreshChannel
 * rebinds a single row, found by id through positionOf. wide only adds padding when a row view is
 * created.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selritra.tv.data.Canal;
import com.selritra.tv.data.Epg;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.data.Programa;
import com.selritra.tv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Lista de canais (número, logo, nome, programa agora e estrela de favorito). Toque abre, toque
 * longo favorita, o foco avisa quem chamou; [marcado] destaca o canal em exibição.
 */
public final class ChannelPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Function1<? super Canal, ?> onFavorite;
    public final Function1<? super Canal, ?> onClick;
    public final Function1<? super Canal, ?> onFocus;
    public final boolean wide;
    public List<Canal> items = new ArrayList<>();
    public String marcado;

    public ChannelPanelAdapter(Function1<? super Canal, ?> onFavorite, Function1<? super Canal, ?> onClick, Function1<? super Canal, ?> onFocus, boolean wide) {
        this.onFavorite = onFavorite;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.wide = wide;
    }

    /**
     * Scans linearly by id and returns the first match, or -1 when the id is not in items.
     */
    public final int positionOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    /** Redesenha a linha do canal (depois de favoritar). */
    public final void refreshChannel(String id) {
        int pos = positionOf(id);
        // Ids not in the current list are ignored.
        if (pos >= 0) notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canal, parent, false);
        if (wide) {
            // Converts 12 dp to pixels and truncates the result; at density 2.0 this gives 24 px
            // on every side.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Canal canal = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.numero)).setText(canal.getNumero() > 0 ? String.valueOf(canal.getNumero()) : "");
        ((TextView) view.findViewById(R.id.nome)).setText(canal.getName());
        // A missing EPG or no current program leaves the program line empty, and a channel number
        // of zero or less leaves the number empty.
        Epg epg = canal.getEpg();
        Programa agora = epg != null ? epg.agora() : null;
        ((TextView) view.findViewById(R.id.programa)).setText(agora != null ? agora.getTitle() : "");
        // INVISIBLE rather than GONE keeps the star's space, so rows line up whether or not the
        // channel is a favourite.
        view.findViewById(R.id.favorito).setVisibility(Prefs.INSTANCE.ehFavorito(view.getContext(), canal.getId()) ? View.VISIBLE : View.INVISIBLE);
        ImageView logo = view.findViewById(R.id.logo);
        // The placeholder drawable shows while the logo loads.
        Glide.with(logo).load(canal.getLogoUrl()).placeholder(R.drawable.ic_canal_placeholder).into(logo);
        // A null marcado never equals an id, so no row is highlighted.
        view.setSelected(canal.getId().equals(marcado));
        view.setOnClickListener(v -> onClick.invoke(canal));
        view.setOnLongClickListener(v -> {
            onFavorite.invoke(canal);
            // Returning true consumes the long press so it does not also count as a click.
            return true;
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Only focus gains are reported; losing focus does nothing.
            if (hasFocus) onFocus.invoke(canal);
        });
    }
}
