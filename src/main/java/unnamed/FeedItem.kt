package unnamed

import android.view.View

/** Um cartão de título/episódio; [progress] em milésimos, -1 sem barra. */
data class CardItem(
    @JvmField val key: String,
    @JvmField val title: String,
    @JvmField val imageUrl: String?,
    @JvmField val subtitle: String,
    @JvmField val progress: Int,
)

/** Entrada do carrossel do catálogo. */
data class ItemSummary(
    @JvmField val key: String,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val imageUrl: String?,
)

/** Modo do feed do catálogo. */
enum class Mode { INICIO, CATEGORIA, MEU, BUSCA }

/** Itens do feed do catálogo e do detalhe (FeedAdapter, tipo 1). */
sealed class FeedItem

class CarouselItem(items: List<ItemSummary>) : FeedItem() {
    @JvmField val items = ArrayList(items)
}

class Header(@JvmField val text: String) : FeedItem()

class ItemRow(@JvmField val item: CardItem) : FeedItem()

class MoreItem(@JvmField val label: String) : FeedItem()

class HistoryRow(items: List<CardItem>) : FeedItem() {
    @JvmField val items = ArrayList(items)
}

class Notice(@JvmField val text: String, @JvmField val icon: Int, @JvmField val action: (() -> Any?)?) : FeedItem()

class FilterRowItem(@JvmField val view: View) : FeedItem()
