/*
 * RecyclerView adapters for the series screens. RowAdapter shows a title plus a horizontal card
 * list for each Row, and gives each list a new CartoesAdapter on every bind. GridAdapter mixes
 * headers and cards in one grid. Both send cards to ligarCartao, which attaches the same click,
 * focus and toggle callbacks through CommonUtils.bindCard.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.SeriesActivity
import com.selritra.tv.mobile.R

/** Lista vertical das fileiras da SeriesActivity. */
class RowLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false)

/** Liga um cartão: toque abre, foco atualiza o destaque, Menu/Y (fora da TV) alterna a Minha lista. */
private fun ligarCartao(
    holder: CardViewHolder, item: CardItem, onClick: (CardItem) -> Unit,
    onFocus: (CardItem) -> Unit, onToggle: ((CardItem) -> Unit)?,
) {
    CommonUtils.bindCard(holder, item, onFocus, onClick, onToggle)
    /**
     * The click listener is set after bindCard, so a tap on the card view always calls onClick
     * with this item.
     */
    holder.itemView.setOnClickListener { onClick(item) }
}

/** Cartões de uma fileira. */
private class CartoesAdapter(
    val items: List<CardItem>, val onClick: (CardItem) -> Unit,
    val onFocus: (CardItem) -> Unit, val onToggle: ((CardItem) -> Unit)?,
) : RecyclerView.Adapter<CardViewHolder>() {
    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(CommonUtils.inflateCard(parent)).also {
            // Cards in a row get a fixed width of 130 dp converted to pixels. At a density of 2.0
            // that is 260 px.
            it.itemView.layoutParams.width = (130 * parent.resources.displayMetrics.density).toInt()
        }
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) =
        ligarCartao(holder, items[position], onClick, onFocus, onToggle)
}

/** Fileiras (título + cartões na horizontal); a do destaque da TV junta os largos e os de retrato. */
class RowAdapter(
    private val activity: SeriesActivity,
    private val onClick: (CardItem) -> Unit,
    private val onFocus: (CardItem) -> Unit,
    private val onToggle: ((CardItem) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning rows does not redraw anything by itself. A notify call is needed afterwards.
     */
    var rows: List<Row> = emptyList()

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fileira, parent, false)
        // Each row view gets its own horizontal layout manager once, when it is created. Only the
        // adapter is replaced on each bind.
        view.findViewById<RecyclerView>(R.id.fileira_itens).layoutManager =
            LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val titulo = holder.itemView.findViewById<TextView>(R.id.titulo)
        titulo.text = row.title
        // An empty title hides the header, so the row shows only its cards.
        titulo.visibility = if (row.title.isEmpty()) View.GONE else View.VISIBLE
        // A row with a hero shows its highlights followed by its portrait cards in one list. A row
        // without a hero shows its items.
        val cartoes = row.hero?.let { it.highlights + it.portrait } ?: row.items
        holder.itemView.findViewById<RecyclerView>(R.id.fileira_itens).adapter =
            CartoesAdapter(cartoes, onClick, onFocus, onToggle)
    }
}

/** Grade das pastas, da busca e das páginas: títulos ([HeaderItem]) e cartões ([ContentItem]). */
class GridAdapter(
    private val onClick: (CardItem) -> Unit,
    private val onFocus: (CardItem) -> Unit,
    private val onToggle: ((CardItem) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds HeaderItem and ContentItem objects. onBindViewHolder casts every non-header item to
     * ContentItem.
     */
    var items: List<Any> = emptyList()
    /**
     * Card width in pixels. A value of 0 keeps the width from the inflated layout.
     */
    var cardWidth = 0

    /**
     * Returns the position of the first card with this key, or -1 if none matches. Headers never
     * match.
     */
    fun positionOf(key: String) = items.indexOfFirst { it is ContentItem && it.item.key == key }

    override fun getItemCount() = items.size

    /**
     * Type 0 marks headers and type 1 marks everything else. onCreateViewHolder picks the layout
     * by these numbers.
     */
    override fun getItemViewType(position: Int) = if (items[position] is HeaderItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) SimpleHolder(inflar(parent.context, R.layout.item_feed_titulo, parent))
        else CardViewHolder(CommonUtils.inflateCard(parent))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is HeaderItem) {
            (holder.itemView as TextView).text = item.title
            return
        }
        // This is reached only by cards, because headers return earlier.
        if (cardWidth > 0) holder.itemView.layoutParams.width = cardWidth
        ligarCartao(holder as CardViewHolder, (item as ContentItem).item, onClick, onFocus, onToggle)
    }

    private fun inflar(context: Context, layout: Int, parent: ViewGroup) =
        LayoutInflater.from(context).inflate(layout, parent, false)
}
