/*
 * Click callback for the sports screen, chosen by kind. Kind 0 takes an Evento and opens
 * PlayerActivity with the event's title, a programa label and two lists built from its embeds.
 * Every other kind takes a category string and puts the matching events into the event adapter.
 * The full list in activity.items is read but never changed.
 */
package unnamed;

import android.content.Intent;

import com.selritra.tv.EsportesActivity;
import com.selritra.tv.PlayerActivity;
import com.selritra.tv.data.Embed;
import com.selritra.tv.data.Evento;
import com.selritra.tv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Jogos: kind 0 toca o evento no player de tela cheia; 1 filtra a lista pela categoria. */
public final class ItemClickListener implements Function1<Object, Unit> {
    public final byte kind;
    public final EsportesActivity activity;

    public ItemClickListener(EsportesActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Evento evento = (Evento) obj;
                // Both lists are filled in the same loop, so index i in embeds and index i in
                // provedores come from the same Embed.
                ArrayList<String> embeds = new ArrayList<>();
                ArrayList<String> provedores = new ArrayList<>();
                for (Embed embed : evento.getEmbeds()) {
                    embeds.add(embed.getEmbedUrl());
                    provedores.add(embed.getProvider());
                }
                // An event with no competition uses its category as the programa extra.
                String competicao = evento.getCompetition();
                activity.startActivity(new Intent(activity, PlayerActivity.class)
                        .putExtra("nome", evento.getTitle())
                        .putExtra("programa", competicao != null ? competicao : evento.getCategory())
                        .putExtra("embeds", embeds)
                        .putExtra("provedores", provedores));
                return Unit.INSTANCE;
            }
            default: {
                String categoria = (String) obj;
                List<Evento> todos = (List<Evento>) activity.items;
                List<Evento> lista = new ArrayList<>();
                for (Evento e : todos) {
                    // Picking the cat_todos string keeps every event. Any other string keeps only
                    // the events whose category equals it exactly.
                    if (categoria.equals(activity.getString(R.string.cat_todos)) || e.getCategory().equals(categoria)) {
                        lista.add(e);
                    }
                }
                // A new list is assigned instead of filtering in place, so activity.items still
                // holds every event for the next category choice. notifyDataSetChanged then
                // redraws all rows.
                activity.adapter.items = lista;
                activity.adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            }
        }
    }
}
