package unnamed

/** Onde a SeriesActivity está: seções fixas, pastas, páginas de série ou filme e a busca. */
sealed class Section {
    class Fixa internal constructor(val nome: String) : Section()
}

object Sections {
    @JvmField val HOME: Section = Section.Fixa("inicio")
    @JvmField val FILTER: Section = Section.Fixa("filtrar")
    @JvmField val MY_STUFF: Section = Section.Fixa("meu")
}

object SearchSection : Section()

data class FolderSection(val group: String) : Section()

data class SerieSection(val index: Int) : Section()

data class MovieSection(val index: Int) : Section()

/** Uma fileira da SeriesActivity; a do topo da TV traz o destaque em [hero]. */
data class Row(val title: String, val items: List<CardItem>, val hero: RowPair?)

/** Destaque da TV: os cartões largos e os de retrato ao lado. */
data class RowPair(val highlights: List<CardItem>, val portrait: List<CardItem>)

/** Itens da grade: um título de fileira ou um cartão. */
data class HeaderItem(val title: String)

data class ContentItem(val item: CardItem)
