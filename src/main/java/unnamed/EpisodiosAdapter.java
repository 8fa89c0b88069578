/*
 * Builds a card for each global episode index in lista from serie, using the shared CommonUtils
 * card binding. The row whose index equals indiceAtual is marked selected. serie and lista must
 * both be set before rows are bound, since each row looks up its episode in serie. Recycled
 * holders are unbound through CommonUtils.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.tv.DetalheActivity;
import com.selritra.tv.data.Episodio;
import com.selritra.tv.data.Progresso;
import com.selritra.tv.data.Serie;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Episódios da temporada (ou todos os vídeos de uma coleção) do detalhe; [lista] tem índices
 * globais, o [indiceAtual] fica destacado e o toque entrega o índice ao retorno.
 */
public final class EpisodiosAdapter extends RecyclerView.Adapter<CardViewHolder> {
    public final DetalheActivity activity;
    public final Function1<Object, ?> onClick;
    public Serie serie;
    public List<Integer> lista = new ArrayList<>();
    public boolean ehColecao;
    public int indiceAtual = -1;

    public EpisodiosAdapter(DetalheActivity activity, Function1<Object, ?> onClick) {
        this.activity = activity;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(CommonUtils.inflateCard(parent));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        int indice = lista.get(position);
        Episodio ep = serie.getEpisodios().get(indice);
        // Collections and untitled episodes keep the raw title; others get the number in front, as
        // in "3. Pilot". A title that is still empty becomes "E3".
        String titulo = ehColecao || ep.getTitulo().isEmpty() ? ep.getTitulo() : ep.getNumero() + ". " + ep.getTitulo();
        if (titulo.isEmpty()) titulo = "E" + ep.getNumero();
        // Duration text appears only when the duration is positive.
        String duracao = ep.getDuracao() > 0 ? DetalheActivity.formatarDuracao(ep.getDuracao()) : "";
        // The card key is the global index as text, and an episode without its own cover uses the
        // series cover.
        CardItem item = new CardItem(String.valueOf(indice), titulo, ep.getCapa() != null ? ep.getCapa() : serie.getCapa(), duracao, progresso(ep));
        CommonUtils.bindCard(holder, item, x -> Unit.INSTANCE, onClick, null);
        holder.itemView.setSelected(indice == indiceAtual);
    }

    private int progresso(Episodio ep) {
        Pair<Long, Long> lido = Progresso.INSTANCE.ler(activity, ep.getUrl());
        // Returns -1, meaning no bar, when there is no saved progress, when the stored total is
        // not positive, or when retomar returns 0.
        if (lido == null || lido.getSecond() <= 0L || Progresso.INSTANCE.retomar(activity, ep.getUrl()) == 0L) {
            return -1;
        }
        // Progress is in thousandths and is multiplied as a long before dividing: 30000 of 120000
        // gives 250.
        return (int) (lido.getFirst() * 1000L / lido.getSecond());
    }

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        CommonUtils.unbindCard(holder);
    }
}
